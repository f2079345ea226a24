/*
 * Extension whose body resolves to ConnectivityManager's own member
 * registerDefaultNetworkCallback, since Kotlin prefers members over extensions.
 */
package unnamed

import android.net.ConnectivityManager

fun ConnectivityManager.registerDefaultNetworkCallback(networkCallback: ConnectivityManager.NetworkCallback) {
    registerDefaultNetworkCallback(networkCallback)
}
