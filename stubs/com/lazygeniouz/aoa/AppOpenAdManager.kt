// Stand-in for the app-open-ad library, which is not served here: no ad is ever shown.
package com.lazygeniouz.aoa

import android.app.Application

enum class AdPlacement { DEFAULT }

class AppOpenAdParams(
    val placement: AdPlacement,
    val adUnitId: String,
    val adRequest: Any,
    val orientation: Any?,
    val listener: Any?,
    val activities: List<Class<*>>
)

class AppOpenAdManager private constructor(val application: Application, val params: AppOpenAdParams) {
    /** Whether loading was asked for; no ad ever arrives. */
    var loadRequested = false
        private set

    /** Asks for the ad; with no ad service nothing is shown. */
    fun loadAppOpenAd() {
        loadRequested = true
    }

    companion object {
        fun get(application: Application, params: AppOpenAdParams) = AppOpenAdManager(application, params)
    }
}
