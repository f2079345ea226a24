/*
 * Six private string constants back all the names, so changing one constant changes every name for
 * that state. For example, playing, playingStatus, playback() and playEvent() all give the same
 * value. idle(), completed(), stopped and stopEvent() also share one value, so a receiver cannot
 * tell idle from completed.
 */
package unnamed

/**
 * The player's states as posted on the event bus. The service, the screens and the notification
 * each name them their own way; every name of one state gives the same value.
 */
object SettingEvents {
    private const val LOADING = "loading"
    private const val CONNECTING = "connecting"
    private const val PLAYING = "playing"
    private const val PAUSED = "paused"
    private const val STOPPED = "stopped"
    private const val ERROR = "error"

    val loading = LOADING
    val connecting = CONNECTING
    val playing = PLAYING
    val paused = PAUSED
    val stopped = STOPPED
    val error = ERROR
    val playingStatus = PLAYING
    val pausedStatus = PAUSED

    fun idle() = STOPPED
    fun buffering() = LOADING
    fun playback() = PLAYING
    fun paused() = PAUSED
    fun completed() = STOPPED
    fun error() = ERROR

    fun connectingEvent() = CONNECTING
    fun bufferingEvent() = LOADING
    fun playEvent() = PLAYING
    fun pauseEvent() = PAUSED
    fun stopEvent() = STOPPED
    fun errorEvent() = ERROR
}
