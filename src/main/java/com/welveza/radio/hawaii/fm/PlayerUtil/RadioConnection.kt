/*
 * Process-wide handle to RadioService through a bound-service connection. obtain returns one
 * shared instance, and bind starts an asynchronous bind whose callbacks fill the companion-level
 * service reference. The playback helpers forward to that service only while it is set and do
 * nothing otherwise. unbind releases the binding and drops the reference.
 */
package com.welveza.radio.hawaii.fm.PlayerUtil

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import org.greenrobot.eventbus.EventBus

class RadioConnection(private val context: Context?) {
    private var connected = false
    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            service = (iBinder as RadioService.LocalBinder?)?.getService()
            connected = true
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            service = null
            connected = false
        }
    }

    fun bind() {
        val bindIntent = Intent(
            context,
            RadioService::class.java
        )
        context?.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE)
        // Binding finishes later in onServiceConnected, so this posts the playback state only when
        // a service reference is left from an earlier connection.
        if (service != null) EventBus.getDefault().post(service!!.playbackState)
    }

    fun unbind() {
        context?.unbindService(connection)
        // Cleared here as well, because onServiceDisconnected is not called for a deliberate
        // unbind.
        service = null
    }

    /**
     * Null whenever no service is bound.
     */
    val isPlaying: Boolean?
        get() = service?.isPlaying()

    fun pausePlayback() {
        if (service != null) service!!.pausePlayback()
    }

    fun setStreamUrl(url: String?) {
        if (service != null) service!!.togglePlayback(url)
    }

    companion object {
        private var instance: RadioConnection? = null
        /**
         * Kept in the companion, so every caller sees the same service reference.
         */
        private var service: RadioService? = null
        fun obtain(context: Context?): RadioConnection? {
            // Only the first caller's application context is kept, so the binding outlives the
            // activity that made it. Later contexts are ignored.
            if (instance == null) instance = RadioConnection(context?.applicationContext)
            return instance
        }
    }
}
