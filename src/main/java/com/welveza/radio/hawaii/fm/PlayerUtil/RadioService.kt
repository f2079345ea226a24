/*
 * Runs radio stream playback inside an Android service that clients can bind to and also start,
 * wrapping an ExoPlayer with handling for audio focus, phone calls, headphone unplugging and a
 * media session. Bound clients get the instance through LocalBinder and call togglePlayback or
 * startPlayback with a stream URL. Start intents carrying the play, pause or stop action go to the
 * session's transport controls, and the session callback then calls resumePlayback, pausePlayback
 * or stopPlayback. The player listener maps each player state to a SettingEvents value, stores it
 * in playbackState and posts it on the default EventBus; isPlaying reads only that stored value.
 * onCreate must run before any playback call, since it builds the player, notifier, wifi lock and
 * session.
 */
package com.welveza.radio.hawaii.fm.PlayerUtil

import android.Manifest
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log

import com.welveza.radio.hawaii.fm.R
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import unnamed.SettingEvents

class RadioService : Service(), Player.Listener, AudioManager.OnAudioFocusChangeListener {


    /**
     * The action strings are reachable only through these getters, and onStartCommand compares the
     * incoming intent action with them, ignoring case.
     */
    companion object Actions {
        private val actionPlay = "com.welveza.radio.hawaii.fm.PlayerUtil.ACTION_PLAY"
        private val actionPause = "com.welveza.radio.hawaii.fm.PlayerUtil.ACTION_PAUSE"
        private val actionStop = "com.welveza.radio.hawaii.fm.PlayerUtil.ACTION_STOP"

        fun getPlayAction(): String {
            return actionPlay
        }

        fun getPauseAction(): String {
            return actionPause
        }

        fun getStopAction(): String {
            return actionStop
        }
    }

    /**
     * The user agent is rebuilt on every read from this context and the class's simple name, and
     * startPlayback sends it with each HTTP request for the stream.
     */
    val userAgent: String      get() = Util.getUserAgent(this, RadioService::class.java.simpleName)
    private var player: ExoPlayer? = null
    private var streamUrl: String? = null
    private var mainHandler: android.os.Handler? = null
    private var telephonyManager: TelephonyManager? = null
    /**
     * Set only when a call begins while isPlaying() is true, and cleared on the next idle state,
     * so one call causes at most one resume.
     */
    private var resumeAfterCall: Boolean = false
    //binders
    private val binder = LocalBinder()
    /**
     * onBind returns this binder, so clients in the same process get the service object itself and
     * call its public methods directly.
     */
    inner class LocalBinder : Binder() {
        fun getService() = this@RadioService
    }

    /**
     * Handle the state when headphones are unplugged and
     * pause the audio
     */
    private val noisyReceiver = object : BroadcastReceiver() {
        // Registered in onCreate only for ACTION_AUDIO_BECOMING_NOISY. It pauses rather than
        // stops, so the prepared source and streamUrl are kept.
        override fun onReceive(context: Context, intent: Intent) {
            pausePlayback()
        }
    }
      /**
       * Joins TelephonyCallback with its CallStateListener interface so that one anonymous object
       * can be passed to registerTelephonyCallback; it is only instantiated from API level S.
       */
      abstract class CallStateCallback : TelephonyCallback(), TelephonyCallback.CallStateListener
    /**
     * Exactly one of telephonyCallback and phoneStateListener is non-null, chosen by SDK level
     * when the service is constructed, and both registerPhoneListener and onDestroy follow the
     * same split.
     */
    private val telephonyCallback: CallStateCallback? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        object : CallStateCallback() {
            override fun onCallStateChanged(state: Int) {
                handleCallState(state)
            }
        }
    } else null

    @Suppress("DEPRECATION")
    private val phoneStateListener: PhoneStateListener? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, phoneNumber: String) {
                handleCallState(state)
            }
        }
    } else null

    /**
     * onStartCommand calls registerPhoneListener for every start intent, and this flag keeps the
     * listener from being registered again each time.
     */
    private var telephonyRegistered: Boolean = false

    fun registerPhoneListener() {
        if (telephonyRegistered) return
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager = tm
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From S on, a missing READ_PHONE_STATE grant returns without setting
            // telephonyRegistered, so the next start intent tries again; below S, listen is called
            // without this check.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED
            ) return
            tm.registerTelephonyCallback(mainExecutor, telephonyCallback!!)
            telephonyRegistered = true
        } else {
            @Suppress("DEPRECATION")
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            telephonyRegistered = true
        }
    }

    /**
     * Example: while playing, RINGING sets resumeAfterCall and stops the stream. Once the player
     * reports idle, OFFHOOK finds isPlaying() false and returns with the flag still set. When the
     * state goes back to IDLE, the flag is cleared and resumePlayback rebuilds the stream from
     * streamUrl. If nothing was playing when the call began, IDLE does nothing.
     */
    fun handleCallState(state: Int) {
        when (state) {
            TelephonyManager.CALL_STATE_OFFHOOK,
            TelephonyManager.CALL_STATE_RINGING -> {
                if (!isPlaying()) return
                //there's an incoming or ongoing call: stop the player and set the resume flag
                resumeAfterCall = true
                stopPlayback()
            }
            TelephonyManager.CALL_STATE_IDLE -> {
                if (!resumeAfterCall) return
                //there's no active call: continue playback and reset the resume flag
                resumeAfterCall = false
                resumePlayback()
            }
        }
    }

    private var wifiLock: WifiManager.WifiLock? = null
    private var audioManager: AudioManager? = null
    private var notifier : NotificationHelper? = null
    lateinit var appName: String
    lateinit var liveBroadcastTitle: String
    /**
     * Holds the last SettingEvents value mapped from the player. It is set to idle at the end of
     * onCreate and written only by this class.
     */
    var playbackState : String? = null
        private set
    /**
     * The transport controls used in onStartCommand, and any other controller of this session, end
     * up in these overrides.
     */
    private val mediaSessionCallback = object : MediaSessionCompat.Callback() {
        override fun onStop() {
            super.onStop()
            stopPlayback()
            notifier?.clearNotification()
        }

        override fun onPause() {
            super.onPause()
            pausePlayback()
        }
        override fun onPlay() {
            super.onPlay()
            resumePlayback()
        }
    }

    var mediaSession: MediaSessionCompat? = null
        private set
    private var transportControls: MediaControllerCompat.TransportControls? = null
    /**
     * The two resource strings are read first because the session metadata below uses them. That
     * metadata is set once here and is not updated anywhere in this class.
     */
    override fun onCreate() {
        super.onCreate()
        //resources
        appName = resources.getString(R.string.app_name)
        liveBroadcastTitle = resources.getString(R.string.live_broadcast)
        //init boolean and data
        resumeAfterCall = false
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        notifier = NotificationHelper(this, applicationContext)
        //init wifi
        val wm: WifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        // The lock is created but not held here; startPlayback acquires it and releaseWifiLock
        // drops it.
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "mcScPAmpLock")
        //init media session
        mediaSession = MediaSessionCompat(this, RadioService::class.java.simpleName)
        // These controls belong to the session's own controller, so calling them in onStartCommand
        // loops back into mediaSessionCallback.
        transportControls = mediaSession?.controller?.transportControls
        mediaSession?.isActive = true
        mediaSession?.setMetadata(MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "...")
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, appName)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, liveBroadcastTitle)
            .build())
        mediaSession?.setCallback(mediaSessionCallback)
        telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        mainHandler = android.os.Handler(Looper.getMainLooper())
        //init player
        if (player == null) {
            // A NullPointerException while building is printed and swallowed, which leaves player
            // null; the later player?. calls then do nothing.
            try { player = ExoPlayer.Builder(this)
                .setTrackSelector(DefaultTrackSelector(this)).build() }
            catch (e: NullPointerException) { e.printStackTrace() }
        } else {
            player?.release()
            player = null
            try { player = ExoPlayer.Builder(this).setTrackSelector(DefaultTrackSelector(this)).build()

            } catch (e: NullPointerException) { e.printStackTrace() }
        }
        // The service is its own listener, so player state changes and errors arrive in
        // onPlayerStateChanged and onPlayerError.
        player?.addListener(this)
        //register the noisy Receiver
        registerReceiver(noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        //set the initial playback state
        playbackState = SettingEvents.idle()
    }

    /**
     * The URL must be non-null, since the HLS check dereferences it. Each call replaces the media
     * source and prepares it again, so resuming always restarts the live stream. The
     * paused-to-playing notification is shown right away, before the player reports ready.
     */
    public fun startPlayback(streamUrl: String?) {
        this.streamUrl = streamUrl
        if (wifiLock != null && !wifiLock!!.isHeld) { wifiLock!!.acquire() }
        val f = DefaultHttpDataSource.Factory()
        f.setUserAgent(userAgent)
            .setAllowCrossProtocolRedirects(true)
            .setTransferListener(null)
        // DefaultDataSource wraps the HTTP factory, so non-HTTP URIs also resolve, while HTTP and
        // HTTPS go through f with the user agent and with redirects between the two protocols
        // allowed.
        val dataSourceFactory = DefaultDataSource.Factory(applicationContext, f)
        val mediaItem: MediaItem = MediaItem.fromUri(Uri.parse(streamUrl))
        var mediaSource: MediaSource? = null
        Log.e("DCM", "======>start stream url stream=$streamUrl")
        //HLS streams need their own media source
        if (streamUrl!!.lowercase(Locale.getDefault()).contains(".m3u8")) {
            mediaSource = HlsMediaSource.Factory(dataSourceFactory)
                .setAllowChunklessPreparation(false)
                .setExtractorFactory(DefaultHlsExtractorFactory(4, false))
                .createMediaSource(mediaItem)
        } else {
            mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory()).createMediaSource(mediaItem)
        }
        player!!.setMediaSource(mediaSource)
        player?.prepare()
        player?.playWhenReady = true
        notifier?.showNotification(SettingEvents.playback())
    }

    /**
     * This reads the state last mapped in onPlayerStateChanged, not the state of the player itself.
     */
    fun isPlaying() = playbackState == SettingEvents.playback()

    /**
     * Example: with stream A playing, toggle(A) pauses it, and toggle(A) again finds isPlaying()
     * false and restarts A. toggle(B) while A plays pauses A, then starts B, which replaces
     * streamUrl.
     */
    fun togglePlayback(url: String?) {
        if (streamUrl != null && streamUrl == url) {
            //still the same URL
            //check the current state
            if (!isPlaying()) {
                //we were not playing, retry
                startPlayback(streamUrl)
            } else {
                //we were playing, pause now
                pausePlayback()
            }
        } else {
            //streamUrl changed, pause player (if needed) and init a new stream
            if (isPlaying()) {
                pausePlayback()
            }

            startPlayback(url)
        }
    }

    /**
     * Checking isHeld keeps each release paired with the single acquire in startPlayback, which
     * also acquires only when the lock is not held.
     */
    fun releaseWifiLock() {
        if (wifiLock != null) {
            if (wifiLock!!.isHeld) {
                wifiLock!!.release()
            }
        }
    }

    /**
     * Teardown pauses playback, stops and releases the player, unregisters whichever call listener
     * matches the SDK split, releases the session and unregisters the noisy receiver added in
     * onCreate.
     */
    override fun onDestroy() {
        stopSelf()
        pausePlayback()
        player?.stop()
        player?.release()
        player?.removeListener(this)
        // From API level S the call-state callback is unregistered; below it the listener stops.
        if (telephonyCallback != null) telephonyManager?.unregisterTelephonyCallback(telephonyCallback)
        else telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        notifier?.clearNotification()
        mediaSession?.release()
        unregisterReceiver(noisyReceiver)
        notifier?.clearNotification()

        super.onDestroy()
    }

    /**
     * The service stops itself only if the last mapped state is idle, so a client that unbinds
     * while buffering, playing or paused leaves it running.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        if (playbackState == SettingEvents.idle()) {
           stopSelf()
        }
        return super.onUnbind(intent)
    }

    override fun onRebind(intent: Intent?) {

    }

    /**
     * The phone listener is registered for every intent, even one with no action. Audio focus is
     * requested for each action, including pause and stop, and a refusal stops playback. Every
     * path returns START_NOT_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        registerPhoneListener()
        val action = intent?.action
        if (TextUtils.isEmpty(action)) {
            return Service.START_NOT_STICKY
        }
        val result = audioManager?.requestAudioFocus(this@RadioService, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        if (result == null || result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            stopPlayback()
            return Service.START_NOT_STICKY
        }
        if (action.equals(getPlayAction(), true)) {
            transportControls?.play()
        } else if (action.equals(getPauseAction(), true)) {
            transportControls?.pause()
        } else if (action.equals(getStopAction(), true)) {
            transportControls?.stop()
        }
        return Service.START_NOT_STICKY
    }

    /**
     * Does nothing if no stream was ever started; otherwise it fully restarts the stream through
     * startPlayback.
     */
    fun resumePlayback() { streamUrl?.let { startPlayback(it) } }

    /**
     * Only playWhenReady is cleared, so the source stays prepared, and the mapping in
     * onPlayerStateChanged turns ready plus not-playWhenReady into paused.
     */
    fun pausePlayback() {
        notifier?.showNotification(SettingEvents.paused())
        player?.playWhenReady = false
        audioManager?.abandonAudioFocus(this@RadioService)
        releaseWifiLock()
    }

    /**
     * player.stop drops the buffered stream and returns the player to idle, while streamUrl is
     * kept so that resumePlayback can start it again.
     */
    fun stopPlayback() {
        notifier?.clearNotification()
        player?.stop()
        audioManager?.abandonAudioFocus(this@RadioService)
        releaseWifiLock()
    }

    /**
     * Example: a duck lowers the volume to 0.1 and a later gain raises it to 0.8, not 1.0. A
     * permanent loss stops playback, and a transient loss pauses it only if it is playing.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> stopPlayback()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (isPlaying())  pausePlayback()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> if (isPlaying()) { player?.volume = 0.1f }
            AudioManager.AUDIOFOCUS_GAIN -> {
                player?.volume = 0.8f
                // A stream that kept playing, as after a duck, only gets its volume back. Otherwise
                // resuming rebuilds the stream from streamUrl; nothing happens if no URL was ever
                // started.
                if (!isPlaying()) resumePlayback()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    // player states: 1 idle, 2 buffering, 3 ready, 4 ended
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Example: (true, 3) maps to playback and (false, 3) to paused; any unlisted value falls
        // back to idle. Subscribers receive the same value that isPlaying() compares against.
        this.playbackState = when (playbackState) {
            1 -> SettingEvents.idle()
            2 -> SettingEvents.buffering()
            3 -> if (playWhenReady) SettingEvents.playback() else SettingEvents.paused()
            4 -> SettingEvents.completed()
            else -> SettingEvents.idle()
        }
        EventBus.getDefault().post(this.playbackState)
    }

    /**
     * Left empty; states are mapped only in onPlayerStateChanged.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onIsLoadingChanged(enabled: Boolean) {
    }

    override fun onRepeatModeChanged(value: Int) {
    }

    override fun onRenderedFirstFrame() {
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
    }

    override fun onShuffleModeEnabledChanged(enabled: Boolean) {
    }

    /**
     * Only an error event is posted. playbackState is left unchanged, so isPlaying() keeps its
     * last value until the player reports a new state.
     */
    override fun onPlayerError(error: PlaybackException) {
        EventBus.getDefault().post(SettingEvents.error())
    }

}
