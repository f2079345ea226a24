/*
 * Holds the last known connectivity state and queues callbacks that ask before any state is known.
 * Both methods share one lock, so a callback is never queued after the state it missed was
 * delivered. Callbacks run under that lock on the thread that calls setOnline.
 */
package unnamed

/**
 * The one online/offline signal. A callback is answered once: at once if the state is known, or
 * when the first state arrives.
 */
class NetworkHelper private constructor() {
    private val waiting = ArrayList<BooleanCallback>()
    private var online: Boolean? = null

    @Synchronized
    fun addCallback(callback: BooleanCallback) {
        val known = online
        if (known != null) callback.onResult(known) else waiting.add(callback)
    }

    @Synchronized
    fun setOnline(value: Boolean) {
        online = value
        waiting.forEach { it.onResult(value) }
        waiting.clear()
    }

    companion object {
        val instance = NetworkHelper()
    }
}
