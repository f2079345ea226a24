// Stand-in for the geo-IP look-up library, which is not served here: no look-up can be made, so
// every request answers with an error.
package com.nitesh.ipinfo.lib

import java.io.IOException

class GeoServices private constructor() {
    fun getIpInfo(callback: (ipInfo: Any?, error: Throwable?) -> Unit) {
        callback(null, IOException("No geo-IP service in this build"))
    }

    companion object {
        fun getInstance() = GeoServices()
    }
}
