/*
 * Keeps NetworkHelper's online flag current from the connectivity broadcast. register subscribes
 * the single receiver and pushes the present state right away, so callbacks waiting in
 * NetworkHelper are answered without waiting for a broadcast. Each later broadcast pushes the
 * state again.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat

/**
 * Watches connectivity and feeds NetworkHelper's online state.
 */
class InternetReceiverMonitor private constructor() : BroadcastReceiver() {

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        NetworkHelper.instance.setOnline(isOnline(context))
    }

    @Suppress("DEPRECATION")
    fun register(context: Context) {
        // Registered as not exported, so other apps cannot send it this broadcast, while the
        // system still can.
        ContextCompat.registerReceiver(
            context, this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        NetworkHelper.instance.setOnline(isOnline(context))
    }

    companion object {
        private var instance: InternetReceiverMonitor? = null

        @Synchronized
        fun getInstance(): InternetReceiverMonitor? {
            if (instance == null) instance = InternetReceiverMonitor()
            return instance
        }

        @Suppress("DEPRECATION")
        private fun isOnline(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network, or one that is not connected, counts as offline.
            return manager.activeNetworkInfo?.isConnected == true
        }
    }
}
