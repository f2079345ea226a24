/*
 * Shows one radio stream from a list passed in through Constant.globalObject, with a horizontal
 * strip of the streams, a rotating player view and a floating audio widget. onCreate fills the
 * list and the starting stream in initDefaults, then binds views and listeners in initViews, then
 * shows the first stream. initDefaults has to run before initViews, because the adapter is built
 * over the streams list and the empty check reads its size. Strip taps, the widget's next and
 * previous buttons and the on-screen arrows all move currentIndex and go through displayStream,
 * which sets the labels and the link URLs. Playback events arrive as strings on the EventBus
 * between onStart and onStop and are applied to the widget controller and to the player view's
 * rotation, while taps on the player view or the widget's play/pause button pass streamUrl to
 * Utility.radioManager.
 */
package com.welveza.radio.hawaii.fm.ActivityUtil

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.mobiwise.library.MusicPlayerView

import com.cleveroad.audiowidget.AudioWidget
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.ObjectUtil.DataObject
import com.welveza.radio.hawaii.fm.ObjectUtil.PrefObject
import com.welveza.radio.hawaii.fm.ObjectUtil.RadioObj
import com.welveza.radio.hawaii.fm.R
import com.welveza.radio.hawaii.fm.Utility.Utility

import unnamed.ActivityHelper
import unnamed.FontProvider
import unnamed.ItemClickListener
import unnamed.LoadingDialog
import unnamed.Marker
import unnamed.QueryBuilder
import unnamed.SettingEvents
import unnamed.StreamAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleViewer : AppCompatActivity(),View.OnClickListener,Marker,AudioWidget.OnControlsClickListener,AudioWidget.OnWidgetStateChangedListener,ItemClickListener {

    /**
     * Tag passed to every Utility.Logger call in this class.
     */
    val TAG = SingleViewer::class.java.name
    private var titleView : TextView? = null
    private var backButton : ImageView? = null
    private var webButton : ImageView? = null
    private var twitterButton : ImageView? = null
    private var facebookButton : ImageView? = null
    private var shareButton : ImageView? = null
    private var previousButton : ImageView? = null
    private var nextButton : ImageView? = null
    private var database : ActivityHelper? = null
    private var prefs : PrefObject? = null
    private var playerView : MusicPlayerView? = null
    /**
     * The stream the favorite button inserts or deletes. Only initDefaults, playNext and
     * playPrevious assign it.
     */
    private var currentStream : DataObject? = null
    private var audioWidget : AudioWidget? = null
    private var streamUrl : String? = null
    private var layoutManager : GridLayoutManager? = null
    private var recyclerView : RecyclerView? = null
    private var adapter : StreamAdapter? = null
    private var favoriteButton : ImageView? = null
    private var backwardButton : ImageView? = null
    /**
     * Shown when the activity opens, and shown again by playPrevious once currentIndex falls below
     * 0.
     */
    private var initialStream : DataObject? = null
    private var streamNameView : TextView? = null
    private var artistNameView : TextView? = null
    /**
     * Id used by the favorite delete branch. Only initDefaults assigns it, from the initial
     * stream.
     */
    private var currentId : String? = null
    private var fbUrl : String? = null
    private var twitterUrl : String? = null
    private var webUrl : String? = null
    /**
     * Holds only the DataObject entries of the global list, so its indexes can differ from the
     * global list's positions.
     */
    private val streams  = ArrayList<DataObject>()
    /**
     * -1 stands for the initial stream rather than an index into streams. With 3 streams, playNext
     * moves it from -1 to 0, 1 and 2, and then stops.
     */
    private var currentIndex = -1
    private var streamLayout : LinearLayout? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_viewer)
        initDefaults()
        initViews()
        displayStream(initialStream)

        // Constant.position is a counter that lives outside this activity and is bumped on every
        // creation. With adFrequency 3, the interstitial shows on the 3rd opening, the counter
        // resets to 0, and the next ad comes on the 6th.
        Constant.position+=1
        if(Constant.position==Constant.AdConfig.adFrequency){
            Utility.showInterstitialAd(this,buildLoadingDialog(this,Utility.getStringFromRes(this,R.string.load_ad)))
            Constant.position = 0
        }
    }

    /**
     * The streams come the way Viewer's do, through Constant.globalObject: its entry at position
     * is the stream shown first.
     */
    private fun initDefaults(){
        // When there is no global object, streams stays empty and initialStream stays null.
        // displayStream(null) then clears the labels, and initViews hides the strip.
        val global = Constant.globalObject ?: return
        // Appends only the entries that are DataObject instances and drops any other type.
        global.objectArrayList.filterIsInstanceTo(streams, DataObject::class.java)
        // Gives null when position is out of range or the entry there is not a DataObject.
        initialStream = global.objectArrayList.getOrNull(global.position) as? DataObject
        currentStream = initialStream
        currentId = initialStream?.id
    }

    override fun onDestroy() {
        // Hides the floating widget that initViews may have shown.
        if (audioWidget!= null){
            audioWidget!!.hide()
        }
        super.onDestroy()
    }

    /**
     * Receives string events on the main thread and matches them against the SettingEvents
     * strings. Pause, stop and error stop the rotation only while it is rotating, and play starts
     * it only when it is not. Each matched branch logs, and the line after the when logs the same
     * text again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) fun onEvent(setting: String?) {
        when (setting) {
            SettingEvents.connectingEvent() -> {
                Utility.Logger(TAG,"Setting = " + setting)
            }
            SettingEvents.bufferingEvent() -> {
                Utility.Logger(TAG,"Setting = " + setting)
            }
            SettingEvents.pauseEvent() -> {
                Utility.Logger(TAG,"Setting = " + setting)
                if (audioWidget != null){
                    val streamer = audioWidget!!.controller()
                    streamer?.pause()
                }
                if (playerView?.isRotating()!!){
                    playerView?.stop()
                }
            }
            SettingEvents.playEvent() -> {
                Utility.Logger(TAG,"Setting = " + setting)
                if (audioWidget != null){
                    val streamer = audioWidget!!.controller()
                    streamer?.start()
                }
                if (!playerView?.isRotating()!!){
                    playerView?.start()
                }
            }
            SettingEvents.stopEvent() -> {
                Utility.Logger(TAG,"Setting = " + setting)
                if (audioWidget != null){
                    val streamer = audioWidget!!.controller()
                    streamer?.stop()
                }
                if (playerView?.isRotating()!!){
                    playerView?.stop()
                }
            }
            // An error is handled the same way as stop: the controller is stopped and the rotation
            // ends.
            SettingEvents.errorEvent() -> {
                Utility.Logger(TAG,"Setting = " + setting)
                if (audioWidget != null){
                    val streamer = audioWidget!!.controller()
                    streamer?.stop()
                }
                if (playerView?.isRotating()!!){
                    playerView?.stop()
                }
            }
        }
        Utility.Logger(TAG,"Setting = " + setting)
    }

    /**
     * Paired with the unregister call in onStop, so this activity is on the event bus only between
     * start and stop.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    private fun initViews(){
        database = ActivityHelper(this)
        prefs = database!!.getPrefObject(PrefObject().setRetrieveUserId(true)?.setRetrieveLogin(true))
        titleView = findViewById(R.id.txt_menu)
        titleView?.text = Utility.getStringFromRes(this,R.string.app_name)
        backButton = findViewById(R.id.image_back)
        backButton?.visibility = View.GONE
        backButton?.setImageResource(R.drawable.ic_back)
        favoriteButton = findViewById(R.id.image_share)
        favoriteButton?.visibility = View.GONE
        favoriteButton?.setImageResource(R.drawable.ic_unfavorite)
        streamLayout = findViewById(R.id.layout_stream)
        backwardButton = findViewById(R.id.image_backward)
        backwardButton?.visibility = View.GONE
        backwardButton?.setImageResource(R.drawable.ic_arrow_left)
        webButton = findViewById(R.id.image_web)
        twitterButton = findViewById(R.id.image_twitter)
        facebookButton = findViewById(R.id.image_fb)
        shareButton = findViewById(R.id.image_shares)
        previousButton = findViewById(R.id.image_prev)
        nextButton = findViewById(R.id.image_next)
        previousButton?.visibility = View.GONE
        nextButton?.visibility = View.GONE
        streamNameView = findViewById(R.id.txt_stream)
        artistNameView = findViewById(R.id.txt_artist)
        // One span laid out horizontally, so the streams form a single scrolling row.
        layoutManager = GridLayoutManager(this,1, GridLayoutManager.HORIZONTAL,false)
        recyclerView = findViewById(R.id.recycler_view_stream)
        recyclerView?.layoutManager = layoutManager
        // Clicks reported with isFavorite true are ignored. Other clicks set currentIndex, so
        // later next and previous steps carry on from the clicked position.
        adapter = object :StreamAdapter(this, streams, this) {
            override fun onItemClicked(isFavorite: Boolean, position: Int) {
                if (!isFavorite){
                    currentIndex = position
                    val stream = streams[position]
                    displayStream(stream)
                }
            }

        }
        recyclerView?.adapter = adapter

        playerView = findViewById(R.id.mpv)
        // Every colour uses colorPrimaryDark except emptyProgressColor, which uses colorEmptyProgress. Each !!
        // throws if a colour lookup returns null.
        audioWidget = AudioWidget.Builder(this).lightColor(Utility.getColourFromRes(this,R.color.colorPrimaryDark)!!)
            .darkColor(Utility.getColourFromRes(this,R.color.colorPrimaryDark)!!)
            .expandWidgetColor(Utility.getColourFromRes(this,R.color.colorPrimaryDark)!!)
            .progressColor(Utility.getColourFromRes(this,R.color.colorPrimaryDark)!!)
            .crossColor(Utility.getColourFromRes(this,R.color.colorPrimaryDark)!!)
            .crossOverlappedColor(Utility.getColourFromRes(this,R.color.colorPrimaryDark)!!)
            .emptyProgressColor(Utility.getColourFromRes(this,R.color.colorEmptyProgress)!!)
            .build()
        // From Android M on, the floating widget is shown only with the overlay permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            // Shows the widget at (300, 800) only when it is not already on screen.
            if (audioWidget != null){
                if (!audioWidget!!.isShown()){
                    audioWidget!!.show(300, 800)
                }
            }
        }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            if (audioWidget != null){
                if (!audioWidget!!.isShown()){
                    audioWidget!!.show(300, 800)
                }
            }
        }

        val count = streams.size
        // An empty list hides both the strip and its container.
        if (count <= 0){
            recyclerView?.visibility = View.GONE
            streamLayout?.visibility = View.GONE
        }

        // Every view shares this activity as its listener, and onClick tells them apart by
        // reference.
        backButton?.setOnClickListener(this)
        webButton?.setOnClickListener(this)
        facebookButton?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
        twitterButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        previousButton?.setOnClickListener(this)
        favoriteButton?.setOnClickListener(this)
        backwardButton?.setOnClickListener(this)
        playerView?.setOnClickListener(this)

        // The activity is passed to both listener setters on the object returned by controller(). Each
        // call is skipped when controller() returns null.
        if (audioWidget != null){
            val streamer = audioWidget!!.controller()
            streamer?.onControlsClickListener(this)
        }
        if (audioWidget != null){
            val streamer = audioWidget!!.controller()
            streamer?.onWidgetStateChangedListener(this)
        }
    }

    /**
     * Each view is checked in its own if with no early return. Distinct views match at most one
     * branch.
     */
    override fun onClick(v: View?) {
        if (v == backButton){
            finish()
        }
        if (v == favoriteButton){
            // The tag holds the saved state: 0 saves the stream, 1 removes it
            when (favoriteButton?.tag as Int) {
                0 -> {

                    favoriteButton?.setImageResource(R.drawable.ic_favorite)
                    favoriteButton?.tag = 1

                    if (database != null){
                        // Saves the current stream through a WALLPAPER-type insert query.
                        database!!.runQuery(QueryBuilder().setType(Constant.TYPE.WALLPAPER)?.setAction(
                            Constant.DB.INSERT)?.setData(currentStream))
                    }
                }
                1 -> {

                    favoriteButton?.setImageResource(R.drawable.ic_unfavorite)
                    favoriteButton?.tag = 0
                    // When currentId is empty, the icon and tag are still flipped, but no delete
                    // query runs.
                    if (!Utility.isEmptyString(currentId)){
                        if (database != null){
                            database!!.runQuery(QueryBuilder().setType(Constant.TYPE.WALLPAPER)?.setAction(
                                Constant.DB.DELETE)?.setData(currentStream?.setId(currentId)))
                        }
                    }
                }
            }
        }

        // Each link button passes its URL to Utility.shareApp and does nothing when the URL is
        // null or empty.
        if (v == facebookButton){
            if (!Utility.isEmptyString(fbUrl)){
                Utility.shareApp(this, fbUrl)
            }
        }

        if (v == twitterButton){
            if (!Utility.isEmptyString(twitterUrl)){
                Utility.shareApp(this, twitterUrl)
            }
        }

        if (v == webButton){
            if (!Utility.isEmptyString(webUrl)){
                Utility.shareApp(this, webUrl)
            }
        }

        if (v == shareButton){
            if (!Utility.isEmptyString(streamUrl)){
                Utility.shareApp(this, streamUrl)
            }
        }

        // A tap toggles the rotation. On stopping, streamUrl goes to radioManager only if it
        // reports playing. On starting, it goes only if radioManager reports not playing.
        if (v == playerView){
            if (playerView!!.isRotating()){
                playerView!!.stop()
                if (Utility.radioManager?.isPlaying!!){
                    Utility.radioManager?.setStreamUrl(streamUrl)
                }
            }else{
                playerView!!.start()
                if (!Utility.radioManager?.isPlaying!!){
                    Utility.radioManager?.setStreamUrl(streamUrl)
                }
            }
        }

        if (v== nextButton){
            playNext()
        }

        if (v== previousButton){
            playPrevious()
        }
    }

    /**
     * Builds the dialog passed to the interstitial ad: size 100, white text in the app typeface,
     * dark gray background, and no dismissal by touching outside it.
     */
    private fun buildLoadingDialog(context: Context, message : String?) : LoadingDialog {
        val builder = LoadingDialog.Builder(context).setDialogSize(100)
            .setTextColor(Color.WHITE).setMessage(message)
            .setTypeface(FontProvider.getTypeface(context))
            .setBackgroundColor(Color.DKGRAY).build()
        builder.setCanceledOnTouchOutside(false)
        return builder
    }

    /**
     * A null stream sets every label and URL to null. The labels and URLs change even when the
     * player view is not rotating.
     */
    fun displayStream(stream : DataObject?){
        streamNameView?.text = stream?.streamName
        artistNameView?.text = stream?.artistName
        streamUrl = stream?.streamUrl
        fbUrl = stream?.fbUrl
        twitterUrl = stream?.twitterUrl
        webUrl = stream?.webUrl
        // The URL is passed to radioManager only when both the isRotating() check and isPlaying are
        // true. A null radioManager skips the call.
        if (playerView != null){
            if (playerView!!.isRotating()){
                playerView!!.stop()
                if (Utility.radioManager !=null){
                    if (Utility.radioManager!!.isPlaying == true){
                        Utility.radioManager!!.setStreamUrl(streamUrl)
                    }
                }
            }
        }
    }

    /**
     * The outer check stops at the last index, so the inner check always passes after the
     * increment. On an empty list, -1 < -1 fails, and nothing happens.
     */
    fun playNext(){
        if (currentIndex < streams.size - 1){
            currentIndex += 1
            if(currentIndex < streams.size){
                currentStream = streams[currentIndex]
                displayStream(currentStream)
            }
        }
    }

    /**
     * From index 1 it shows streams[0], then the initial stream at -1, and then stays at -1. The
     * initial stream is displayed without being assigned to currentStream.
     */
    fun playPrevious(){
        if (currentIndex >= 0){
            currentIndex -= 1
            if(currentIndex >= 0){
                currentStream = streams[currentIndex]
                displayStream(currentStream)
            }else{
                displayStream(initialStream)
            }
        }
    }

    /**
     * The widget's previous and next buttons use the same navigation as the on-screen arrows.
     */
    override fun onPreviousClicked() {
        Utility.Logger(TAG,"onPreviousClicked")
        playPrevious()
    }

    /**
     * The long-click, album, playlist, state-change and position callbacks only log, or return
     * false.
     */
    override fun onPlaylistLongClicked() {
        Utility.Logger(TAG,"onPlaylistLongClicked")
    }

    override fun onNextLongClicked() {
        Utility.Logger(TAG,"onNextLongClicked")
    }

    override fun onPreviousLongClicked() {
        Utility.Logger(TAG,"onPreviousLongClicked")
    }

    override fun onAlbumLongClicked() {
        Utility.Logger(TAG,"onAlbumLongClicked")
    }

    override fun onPlaylistClicked(): Boolean {
        return false
    }

    override fun onWidgetStateChanged(state: AudioWidget.State) {
        Utility.Logger(TAG,"onWidgetStateChanged")
    }

    override fun onNextClicked() {
        Utility.Logger(TAG,"onNextClicked")
        playNext()
    }

    override fun onWidgetPositionChanged(x : Int, y : Int) {
        Utility.Logger(TAG,"onWidgetPositionChanged")
    }

    /**
     * Mirrors the player-view tap. When radioManager is not playing, it starts the rotation if
     * needed and passes streamUrl. When it is playing, it stops the rotation and passes streamUrl.
     * It always returns false.
     */
    override fun onPlayPauseClicked(): Boolean {
        Utility.Logger(TAG,"onPlayPauseClicked")
        if (!Utility.radioManager?.isPlaying!!){
            if (!playerView!!.isRotating()){
                playerView!!.start()
            }
            if (!Utility.radioManager?.isPlaying!!){
                Utility.radioManager?.setStreamUrl(streamUrl)
            }
        }else{
            if (playerView!!.isRotating()){
                playerView!!.stop()
            }
            if (Utility.radioManager!!.isPlaying == true){
                Utility.radioManager!!.setStreamUrl(streamUrl)
            }
        }
        return false
    }

    override fun onAlbumClicked() {
        Utility.Logger(TAG,"onAlbumClicked")
    }

    override fun onPlayPauseLongClicked() {
        Utility.Logger(TAG,"onPlayPauseLongClicked")
    }

    /**
     * Strip clicks are handled by the adapter's onItemClicked override rather than here.
     */
    override fun onItemSelected(`object`: RadioObj?, position: Int) {

    }
}
