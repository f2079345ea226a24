/*
 * A radio player screen that builds a playlist from launch extras and one of several sources (the
 * favourites store, stored JSON for "AllRadio", "Tophit" or "Genersmusic"). It plays streams
 * through Utility.radioManager and mirrors playback on a rotating disc view and a floating
 * AudioWidget. onCreate runs loadFavorites and then initViews, which fills the list, builds the
 * adapter and widget, starts the extras' station and resumes it after a 2000 ms loader. Next and
 * previous move currentIndex through the list for the current type and pass a RadioObj to
 * showStation, which plays a known link or fetches one over the network. Player state returns as
 * EventBus strings while the activity is between onStart and onStop, and currentUrl, currentRadio,
 * currentIndex, type and the static Constant fields are shared by all these paths.
 */
package com.welveza.radio.hawaii.fm.ActivityUtil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.mobiwise.library.MusicPlayerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cleveroad.audiowidget.AudioWidget
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.MyApplication
import com.welveza.radio.hawaii.fm.ObjectUtil.DataObject
import com.welveza.radio.hawaii.fm.ObjectUtil.GetCountriesResponse as StationResponse
import com.welveza.radio.hawaii.fm.ObjectUtil.GlobalObject
import com.welveza.radio.hawaii.fm.ObjectUtil.HitSongData
import com.welveza.radio.hawaii.fm.ObjectUtil.PrefObject
import com.welveza.radio.hawaii.fm.ObjectUtil.RadioObj
import com.welveza.radio.hawaii.fm.ObjectUtil.TopSongsResponse
import com.welveza.radio.hawaii.fm.R
import com.welveza.radio.hawaii.fm.Utility.AppInterstitialAd
import com.welveza.radio.hawaii.fm.Utility.Utility
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.bohush.geometricprogressview.GeometricProgressView
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.ActivityHelper
import unnamed.AppConfig
import unnamed.FavoriteRepository
import unnamed.FontProvider
import unnamed.ItemCallback
import unnamed.LoadingDialog
import unnamed.Marker
import unnamed.PlaylistStore
import unnamed.RadioApi
import unnamed.RadioInfo
import unnamed.ResponseChecker
import unnamed.RetrofitBuilder
import unnamed.SettingEvents
import unnamed.StreamAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type
import java.util.ArrayList

/**
 * The activity is its own listener for view clicks and for the AudioWidget's control and state
 * callbacks, and it is passed to StreamAdapter as well.
 */
class Viewer : AppCompatActivity(), View.OnClickListener, Marker,
    AudioWidget.OnControlsClickListener, AudioWidget.OnWidgetStateChangedListener, ItemCallback {
    var adView: AdView? = null
    var favoriteDb: FavoriteRepository? = null
    var txtMenu: TextView? = null
    var imageBack: ImageView? = null
    var imageWeb: ImageView? = null
    var imageTwitter: ImageView? = null
    var imageFb: ImageView? = null
    var imageShare: ImageView? = null
    var imagePrev: ImageView? = null
    var imageNext: ImageView? = null
    var prefManager: ActivityHelper? = null
    var globalObject: GlobalObject? = null
    var userPref: PrefObject? = null
    var musicPlayerView: MusicPlayerView? = null
    var dataObject: DataObject? = null
    var audioWidget: AudioWidget? = null
    /**
     * Stream address last handed to the radio manager; the play/pause toggles pass it back to
     * setStreamUrl, sharing uses it, and StreamUrlCallback compares against it to avoid replaying
     * the same stream.
     */
    var currentUrl: String? = null
    var layoutManager: GridLayoutManager? = null
    var recyclerView: RecyclerView? = null
    var adapter: StreamAdapter? = null
    var imageFavorite: ImageView? = null
    var imageBackward: ImageView? = null
    /**
     * Set by loadFavorites to the item selected in Constant.globalObject, and kept after
     * dataObject is replaced with a fresh DataObject.
     */
    var currentData: DataObject? = null
    var txtStream: TextView? = null
    var txtArtist: TextView? = null
    var fbLink: String? = null
    var twitterLink: String? = null
    var webLink: String? = null
    var layoutStream: LinearLayout? = null
    /**
     * The fields from stationId to type hold the launch extras read in initViews; radioUrl and
     * imageUrl are what playCurrentStation and resetPlayer fall back to.
     */
    var stationId: String? = null
    var radioName: String? = null
    var imageUrl: String? = null
    var radioUrl: String? = null
    var type: String? = null
    /**
     * Starting index from the extras; initViews lowers it by one for the JSON-backed types before
     * picking the selected entry.
     */
    var position = 0
    /**
     * Only the list that matches type is filled; the next and previous methods index into it with
     * currentIndex.
     */
    var allRadioList: ArrayList<RadioInfo?>? = null
    var hitList: ArrayList<HitSongData.ResultBean?>? = null
    var topSongsList: ArrayList<TopSongsResponse.ResultBean?>? = null
    var favoriteList: ArrayList<RadioObj?>? = null
    var progressView: GeometricProgressView? = null
    var hitSongData: HitSongData? = null
    var topSongsResponse: TopSongsResponse? = null
    /**
     * The station on screen; it is rebuilt as a new RadioObj on each step, and favourite toggling,
     * disc taps and cover lookups read it.
     */
    var currentRadio: RadioObj? = null
    val TAG = Viewer::class.java.name

    /**
     * Backing list for the grid adapter; initViews clears it and refills it with RadioObj entries
     * for the current type.
     */
    val playlist = ArrayList<Any?>()
    val backupList = ArrayList<Any?>()
    /**
     * Index into the list for the current type, -1 until initViews copies the unshifted position
     * extra into it.
     */
    var currentIndex = -1
    override fun onPlaylistClicked(): Boolean { return false }
    override fun onPlayPauseClicked(): Boolean {
        Utility.Logger(TAG, "onPlayPauseClicked")
        // setStreamUrl is used both to start and to stop, so it is called only when isPlaying
        // differs from the wanted state. Calling it in the matching state would flip playback the
        // wrong way.
        if (!Utility.radioManager?.isPlaying!!) {
            // The disc animation and the stream are switched together so that the widget button,
            // the disc tap and the events in onEvent agree on the state.
            if (!musicPlayerView?.isRotating()!!) {
                musicPlayerView?.start()
            }
            if (!Utility.radioManager!!.isPlaying!!) {
                Utility.radioManager!!.setStreamUrl(currentUrl)
            }
        } else {
            if (musicPlayerView?.isRotating()!!) {
                musicPlayerView?.stop()
            }
            if (Utility.radioManager!!.isPlaying == true) Utility.radioManager!!.setStreamUrl(currentUrl)
        }
        return false
    }

    override fun onPlayPauseLongClicked() {
        Utility.Logger(TAG, "onPlayPauseLongClicked")
    }

    /**
     * Widget next and previous use the same navigation as the arrow buttons, but they do not
     * advance the ad counter in Constant.position.
     */
    override fun onNextClicked() {
        Utility.Logger(TAG, "onNextClicked")
        playNext()
    }

    override fun onNextLongClicked() {
        Utility.Logger(TAG, "onNextLongClicked")
    }

    override fun onPreviousClicked() {
        Utility.Logger(TAG, "onPreviousClicked")
        playPrevious()
    }

    override fun onPreviousLongClicked() {
        Utility.Logger(TAG, "onPreviousLongClicked")
    }

    override fun onAlbumLongClicked() {
        Utility.Logger(TAG, "onAlbumLongClicked")
    }

    override fun onAlbumClicked() {
        Utility.Logger(TAG, "onAlbumClicked")
    }

    override fun onPlaylistLongClicked() {
        Utility.Logger(TAG, "onPlaylistLongClicked")
    }

    override fun onWidgetStateChanged(state: AudioWidget.State) {
        Utility.Logger(TAG, "onWidgetStateChanged")
    }

    override fun onWidgetPositionChanged(left: Int, top: Int) {
        Utility.Logger(TAG, "onWidgetPositionChanged")
    }

    override fun onStart() {
        super.onStart()
        // Registration here is matched by the unregister call in onStop; the two must stay paired.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // This undoes the register call made in onStart.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The floating widget outlives onStop, so it can be used from outside the app; leaving the
     * player hides it, as SingleViewer does.
     */
    override fun onDestroy() {
        audioWidget?.hide()
        super.onDestroy()
    }

    /**
     * Maps player state strings to the widget and the disc. Loading and connecting only log.
     * Paused calls pause() on the widget, while stopped and error call stop(). The isRotating()
     * checks keep start() and stop() from being applied when the disc is already in that state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String?) {
        if (event == SettingEvents.loading) {
            Utility.Logger(TAG, "Setting = $event")
        } else if (event == SettingEvents.connecting) {
            Utility.Logger(TAG, "Setting = $event")
        } else if (event == SettingEvents.paused) {
            Utility.Logger(TAG, "Setting = $event")
            audioWidget?.controller()?.pause()
            if (musicPlayerView?.isRotating()!!) {
                musicPlayerView?.stop()
            }
        } else if (event == SettingEvents.playing) {
            Utility.Logger(TAG, "Setting = $event")
            audioWidget?.controller()?.start()
            if (!musicPlayerView?.isRotating()!!) {
                musicPlayerView?.start()
            }
        } else if (event == SettingEvents.stopped) {
            Utility.Logger(TAG, "Setting = $event")
            audioWidget?.controller()?.stop()
            if (musicPlayerView?.isRotating()!!) {
                musicPlayerView?.stop()
            }
        } else if (event == SettingEvents.error) {
            Utility.Logger(TAG, "Setting = $event")
            audioWidget?.controller()?.stop()
            if (musicPlayerView?.isRotating()!!) {
                musicPlayerView?.stop()
            }
        }
        // This second log runs for every event, including strings that match none of the branches
        // above.
        Utility.Logger(TAG, "Setting = $event")
    }

    /**
     * The random value is taken from 0..40, 41 values. When neither flag is set, the values 0 to
     * 12 route through an interstitial, so about 13 of 41 selections (roughly 32%) wait for the ad
     * to be dismissed before selectRadio runs. Any value above 12, or either flag being true,
     * selects at once.
     */
    override fun onRadioSelected(item: RadioObj?, position: Int) {
        val randomElement = (0..40).shuffled().first()
        if (randomElement > 12 || MyApplication.adsAllowed || MyApplication.consentGiven) {
            selectRadio(item, position)
        } else {
            AppInterstitialAd.getInstance()!!.ShowInterstitialAd(object : AppInterstitialAd.AdClosedListener {
                override fun onAdDismissedFullScreenContent() {
                    selectRadio(item, position)
                }
            })
        }
    }

    /**
     * The station is copied into a fresh RadioObj so that later edits such as setLink in playRadio
     * do not touch the adapter's item. fetchStreamUrl starts an asynchronous lookup, and its
     * answer arrives after showStation has already acted on the item's own link. A null id is sent
     * as the text "null", because toString is called on a nullable value.
     */
    fun selectRadio(item: RadioObj?, position: Int) {
        this.position = position
        currentRadio = RadioObj()
        currentRadio!!.setTitle(item?.getTitle())
        currentRadio?.setImage(item?.getImage())
        currentRadio?.setId(item?.getId())
        fetchStreamUrl(item?.getId().toString())
        currentRadio?.setLink(item?.getLink())
        currentIndex = position
        showStation(item)
    }

    /**
     * Runs 2000 ms after initViews. The disc is restarted, but setStreamUrl is called only when
     * nothing is playing, so a stream started by playCurrentStation is not toggled off.
     */
    private fun hideLoaderAndResume(viewer: Viewer) {
        viewer.progressView?.visibility = View.GONE
        viewer.musicPlayerView?.start()
        if (!Utility.radioManager?.isPlaying!!) {
            Utility.radioManager?.setStreamUrl(viewer.currentUrl)
        }
    }

    /**
     * radioUrl is the stream to play and url is the cover image. pausePlayback is called before
     * setStreamUrl so that the call starts the new stream. The widget is set to stopped here, and
     * the "playing" event handled in onEvent starts it again once the stream reports playing.
     */
    fun playRadio(radioUrl: String?, url: String?) {
        currentUrl = radioUrl
        if (musicPlayerView != null) {
            musicPlayerView!!.stop()
            if (Utility.radioManager != null) {
                musicPlayerView!!.start()
                // The player is stopped first so that setStreamUrl starts the new url instead of
                // toggling the old stream off. The stop() then start() pair restarts the disc animation.
                Utility.radioManager!!.pausePlayback()
                Utility.radioManager!!.setStreamUrl(radioUrl)
            }
        }
        audioWidget?.controller()?.stop()
        if (url != null && url != "") musicPlayerView?.setCoverURL(url) else musicPlayerView?.setCoverURL("drawable://" + R.mipmap.ic_launcher)
        musicPlayerView?.setAutoProgress(true)
        // The cover is cropped to a circle and sized to 60 dp in pixels, because the widget shows
        // it as a round album bitmap; the bitmap is applied only if the widget already exists.
        val size = Utility.dpToPx(60)
        Glide.with(this@Viewer)
            .asBitmap()
            .apply(RequestOptions().centerCrop().transform(CircleCrop()).override(size))
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    Utility.Logger(TAG, "onResourceReady = Ready")
                    if (audioWidget != null) {
                        audioWidget?.controller()?.albumCoverBitmap(resource)
                        Utility.Logger(TAG, "onResourceReady = Ready Now")
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        // The shared statics get the stream address in searchQuery, the cover in currentUrl and
        // the title in currentTitle. The station's link is then overwritten with the stream
        // actually playing.
        Constant.searchQuery = currentUrl
        Constant.currentUrl = currentRadio?.getImage()
        Constant.currentTitle = currentRadio?.getTitle()
        currentRadio?.setLink(currentUrl)
    }

    /**
     * favoriteDb and progressView must be assigned before initViews, which reads favourites,
     * updates the favourite icon and shows the loader.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_viewer)
        favoriteDb = FavoriteRepository(this@Viewer)
        progressView = findViewById(R.id.progressView)
        loadFavorites()
        initViews()
    }

    /**
     * A station counts as a favourite only when the store returns a record whose isFavourite is 1.
     * A null store or a missing record leads to the add branch. In "Favorite" mode a removed
     * station also disappears from the grid, matched by id.
     */
    fun toggleFavorite(data: RadioObj?) {
        val favoriteExists = favoriteDb?.getFavourite(data?.getId())?.getIsFavourite() == 1

        if (favoriteExists) {
            imageFavorite?.setImageResource(R.drawable.ic_unfavorite)
            favoriteDb?.removeFavourite(data?.getId())
            if (type == "Favorite") {
                // Walk backwards so removing an entry does not shift the indices still to visit
                for (i in playlist.indices.reversed()) {
                    val obj = playlist[i] as RadioObj?
                    if (obj?.getId() == data?.getId()) {
                        playlist.remove(obj)
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        } else {
            imageFavorite?.setImageResource(R.drawable.ic_favorite)
            // The flag is set on the caller's object before it is stored. The icon then follows
            // the result of addFavourite, so the filled icon set just above turns back to unfilled
            // when the add fails.
            data?.setIsFavourite(1)
            val favAdded = favoriteDb?.addFavourite(data) == true
            if (favAdded) {
                imageFavorite?.setImageResource(R.drawable.ic_favorite)
            } else {
                imageFavorite?.setImageResource(R.drawable.ic_unfavorite)
            }
        }
    }


    /**
     * The item at globalObject.position is cast to DataObject, and every other item is appended in
     * order. For five items with position 2, items 0, 1, 3 and 4 are added. initViews clears
     * playlist right after this runs in onCreate, so the grid is filled only from initViews.
     */
    fun loadFavorites() {
        if (Constant.globalObject != null) {
            globalObject = Constant.globalObject
            val item = globalObject?.let { globalObject?.objectArrayList?.get(it.position) }
            dataObject = item as DataObject
            currentData = dataObject
            for (i in globalObject?.objectArrayList?.indices!!) {
                val bln = globalObject != null && globalObject!!.position == i
                if (!bln) {
                    playlist.add(globalObject!!.objectArrayList?.get(i))
                }
            }
        }
        // dataObject is replaced with an empty DataObject whether or not a global object was
        // present, while currentData keeps the selected item.
        dataObject = DataObject()
    }


    /**
     * The text, cover, shared statics and favourite icon are updated first, and then playback is
     * chosen. Any type other than "AllRadio" or "Favorite" (null included) always fetches station
     * info by id. A favourite without a link does the same. Otherwise a non-null link is played
     * directly. An "AllRadio" item with a null link plays nothing here, which leaves the lookup
     * its caller started.
     */
    fun showStation(item: RadioObj?) {
        txtStream?.text = item?.getTitle()
        txtArtist?.text = item?.getDescription()
        musicPlayerView?.setCoverURL(item?.getImage())
        Constant.currentUrl = item?.getImage()
        Constant.currentTitle = item?.getTitle()
        updateFavoriteIcon(item)

        if (!type.equals("AllRadio") && !type.equals("Favorite") ||
            type.equals("Favorite") && item?.getLink() == null
        ) {
            fetchStationInfo(item?.getId(), item?.getImage())
        } else if (item?.getLink() != null) {
            Constant.searchQuery = item.getLink()
            playRadio(item.getLink(), item.getImage())
        }
    }

    /**
     * Each branch moves forward only when currentIndex is below the last index. With 3 entries,
     * index 1 becomes 2 and shows entry 2, while index 2 stays put. Hit and genre entries carry no
     * link, so showStation fetches their stream by id. Genre entries also carry no image. "Main"
     * and any other type do nothing.
     */
    fun playNext() {
        if (type == "Favorite") {
            val favs = favoriteList
            if (currentIndex < favs!!.size - 1) {
                if (++currentIndex < favs.size) {
                    currentRadio = RadioObj()
                    currentRadio!!.setTitle(favs[currentIndex]?.getTitle())
                    currentRadio!!.setImage(favs[currentIndex]?.getImage())
                    currentRadio!!.setId(favs[currentIndex]?.getId())
                    currentRadio!!.setLink(favs[currentIndex]?.getLink())
                    showStation(currentRadio)
                }
            }
        } else if (type == "AllRadio") {
            if (currentIndex < (allRadioList!!.size - 1)) {
                if (++currentIndex < allRadioList!!.size) {
                    currentRadio = RadioObj()
                    val allRadio = allRadioList!![currentIndex]
                    currentRadio!!.setTitle(allRadio?.title)
                    currentRadio!!.setImage(allRadio?.image)
                    currentRadio!!.setId(allRadio?.id)
                    currentRadio!!.setLink(allRadio?.link)
                    // In "AllRadio" mode a stream lookup by id runs alongside showStation, which
                    // plays the stored link at once; the callback replaces it only if the
                    // looked-up address differs.
                    fetchStreamUrl(allRadio?.id.toString())
                    showStation(currentRadio)
                }
            }
        } else if (type == "Tophit") {
            if (currentIndex < hitList!!.size - 1) {
                if (++currentIndex < hitList!!.size) {
                    currentRadio = RadioObj()
                    currentRadio!!.setTitle(hitList!![currentIndex]?.getCallsign())
                    currentRadio!!.setImage(hitList!![currentIndex]?.getImgUrl())
                    currentRadio!!.setId(hitList!![currentIndex]?.getStationId())
                    showStation(currentRadio)
                }
            }
        } else if (type == "Genersmusic") {
            if (currentIndex < topSongsList!!.size - 1) {
                if (++currentIndex < topSongsList!!.size) {
                    currentRadio = RadioObj()
                    currentRadio!!.setTitle(topSongsList!![currentIndex]?.getCallsign())
                    currentRadio?.setId(topSongsList!![currentIndex]?.getStationId())
                    showStation(currentRadio)
                }
            }
        } else if (type == "Main") {
            //do nothing
        }
    }

    /**
     * Plays the radioUrl extra with the same stop, pause and start order as playRadio. The disc
     * gets the imageUrl extra or the launcher icon, and the circular 60 dp bitmap goes to the
     * widget.
     */
    fun playCurrentStation() {
        currentUrl = radioUrl
        if (musicPlayerView != null) {
            musicPlayerView?.stop()
            Utility.radioManager!!.pausePlayback()
            musicPlayerView?.start()
            Utility.radioManager!!.setStreamUrl(currentUrl)
        }
        if (imageUrl != null && imageUrl != "") musicPlayerView?.setCoverURL(imageUrl) else musicPlayerView?.setCoverURL(
            "drawable://" + R.mipmap.ic_launcher
        )
        musicPlayerView?.setAutoProgress(true)
        val size = Utility.dpToPx(60)
        Glide.with(this@Viewer)
            .asBitmap()
            .apply(RequestOptions().centerCrop().transform(CircleCrop()).override(size))
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    Utility.Logger(TAG, "onResourceReady = Ready")
                    if (audioWidget != null) {
                        audioWidget?.controller()?.albumCoverBitmap(resource)
                        Utility.Logger(TAG, "onResourceReady = Ready Now")
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Each branch steps back while currentIndex is 0 or more. From 1 it shows entry 0. From 0 it
     * drops to -1 and calls resetPlayer with the radioUrl extra. At -1 further presses do nothing,
     * until playNext moves the index up again.
     */
    fun playPrevious() {
        if (type == "Favorite") {
            if (currentIndex >= 0) {
                if (--currentIndex >= 0) {
                    currentRadio = RadioObj()
                    val favs = favoriteList
                    currentRadio!!.setTitle(favs!![currentIndex]?.getTitle())
                    currentRadio!!.setImage(favs[currentIndex]?.getImage())
                    currentRadio!!.setId(favs[currentIndex]?.getId())
                    currentRadio!!.setLink(favs[currentIndex]?.getLink())
                    showStation(currentRadio)
                } else {
                    //if at  0th then play radio url
                    currentUrl = radioUrl
                    resetPlayer()
                }
            }
        } else if (type == "AllRadio") {
            if (currentIndex >= 0) {
                if (--currentIndex >= 0) {
                    currentRadio = RadioObj()
                    val allRadio = allRadioList!![currentIndex]
                    currentRadio!!.setTitle(allRadio?.title)
                    currentRadio!!.setImage(allRadio?.image)
                    currentRadio!!.setId(allRadio?.id)
                    currentRadio!!.setLink(allRadio?.link)
                    fetchStreamUrl(allRadio?.id.toString())
                    showStation(currentRadio)
                } else {
                    //if at  0th then play radio url
                    currentUrl = radioUrl
                    resetPlayer()
                }
            }
        } else if (type == "Tophit") {
            if (currentIndex >= 0) {
                if (--currentIndex >= 0) {
                    currentRadio = RadioObj()
                    currentRadio!!.setTitle(hitList!![currentIndex]?.getCallsign())
                    currentRadio!!.setImage(hitList!![currentIndex]?.getImgUrl())
                    currentRadio!!.setId(hitList!![currentIndex]?.getStationId())
                    showStation(currentRadio)
                } else {
                    //if at  0th then play radio url
                    currentUrl = radioUrl
                    resetPlayer()
                }
            }
        } else if (type == "Genersmusic") {
            if (currentIndex >= 0) {
                if (--currentIndex >= 0) {
                    currentRadio = RadioObj()
                    currentRadio!!.setTitle(topSongsList?.get(currentIndex)?.getCallsign())
                    currentRadio!!.setId(topSongsList?.get(currentIndex)?.getStationId())
                    showStation(currentRadio)
                } else {
                    //if at  0th then play radio url
                    currentUrl = radioUrl
                    resetPlayer()
                }
            }
        } else if (type == "Main") {
            //do nothing
        }
    }

    /**
     * Unlike playRadio, no pausePlayback comes first. setStreamUrl is reached only while the disc
     * turns and the manager is playing. The widget is then set to stopped, and the extras' cover
     * is shown on the disc and loaded as a 60 dp circle into the widget.
     */
    private fun resetPlayer() {
        if (musicPlayerView != null) {
            if (musicPlayerView?.isRotating()!!) {
                musicPlayerView?.stop()
                if (Utility.radioManager != null) {
                    if (Utility.radioManager!!.isPlaying == true) {
                        Utility.radioManager!!.setStreamUrl(currentUrl)
                    }
                }
            }
        }
        audioWidget?.controller()?.stop()
        musicPlayerView?.setCoverURL(imageUrl)
        musicPlayerView?.setAutoProgress(true)
        val size = Utility.dpToPx(60)
        Glide.with(this@Viewer)
            .asBitmap()
            .apply(RequestOptions().centerCrop().transform(CircleCrop()).override(size))
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    Utility.Logger(TAG, "onResourceReady = Ready")
                    if (audioWidget != null) {
                        audioWidget?.controller()?.albumCoverBitmap(resource)
                        Utility.Logger(TAG, "onResourceReady = Ready Now")
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * A fresh RetrofitBuilder is made per call. When no service is returned nothing is sent, and
     * any exception while building the call is printed and ignored.
     */
    fun fetchStreamUrl(id: String?) {
        try {
            val retrofitBuilder = RetrofitBuilder()
            val radioApi = retrofitBuilder.getRadioService()
            if (radioApi != null) {
                val call = radioApi.getStreamUrl(id, AppConfig.apiKey)
                call?.enqueue(StreamUrlCallback())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The loader is shown before the request and hidden on every exit: failure, success, parse
     * error, or the call being null, where the non-null assertion throws into the outer catch. The
     * query asks for an exact station match with the partner token. A null or empty body plays
     * nothing.
     */
    fun fetchStationInfo(id: String?, url: String?) {
        try {
            progressView?.visibility = View.VISIBLE
            val queryMap = HashMap<String, String?>()
            queryMap["station_id"] = id
            queryMap["exact"] = "1"
            queryMap["callback"] = "json"
            queryMap["partner_token"] = AppConfig.partnerToken
            val retrofit = RetrofitBuilder().getRetrofit()
            val call = retrofit?.create(RadioApi::class.java)?.getStationInfo(queryMap)
            call!!.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                    t?.printStackTrace()
                    progressView?.visibility = View.GONE
                }

                override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                    try {
                        progressView?.visibility = View.GONE
                        val responseBody = response?.body()
                        val string: String? = responseBody?.string()
                        if (string != null && string.length > 0) {
                            val stationResponse: StationResponse = Gson().fromJson(string, StationResponse::class.java)
                            // A checked answer plays its station, whose website feeds the web
                            // button.
                            if (ResponseChecker.check(stationResponse)) {
                                // Only the first station of the first result is used; its play URL
                                // is started with the cover passed in by the caller.
                                val station = stationResponse.result!![0].stations!![0]
                                webLink = station.websiteurl
                                playRadio(station.playUrl, url)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        progressView?.visibility = View.GONE
                    }
                }
            })
        } catch (e: Exception) {
            progressView?.visibility = View.GONE
            e.printStackTrace()
        }
    }

    /**
     * Uses the same test as toggleFavorite, so a missing store or record shows the unfilled icon.
     */
    fun updateFavoriteIcon(item: RadioObj?) {
        val isFavorite = favoriteDb?.getFavourite(item?.getId())?.getIsFavourite() == 1

        if (isFavorite) {
            imageFavorite?.setImageResource(R.drawable.ic_favorite)
        } else {
            imageFavorite?.setImageResource(R.drawable.ic_unfavorite)
        }
    }


    fun initViews() {
        adView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView?.loadAd(adRequest)
        prefManager = ActivityHelper(this@Viewer)
        // The preference object is requested with the user id and login flags set.
        userPref = prefManager!!.getPreference(
            PrefObject()
                .setRetrieveUserId(true)
                ?.setRetrieveLogin(true)
        )
        txtMenu = findViewById(R.id.txt_menu)
        txtMenu?.text = Utility.getStringFromRes(this@Viewer, R.string.player)
        imageBack = findViewById(R.id.image_back)
        imageBack?.visibility = View.VISIBLE
        imageBack?.setImageResource(R.drawable.ic_back)
        // The favourite button is the view with id image_share, and the share button is
        // image_shares.
        imageFavorite = findViewById(R.id.image_share)
        imageFavorite?.visibility = View.VISIBLE
        imageFavorite?.setImageResource(R.drawable.ic_unfavorite)
        layoutStream = findViewById(R.id.layout_stream)
        imageBackward = findViewById(R.id.image_backward)
        imageBackward?.visibility = View.GONE
        imageBackward?.setImageResource(R.drawable.ic_arrow_left)
        imageWeb = findViewById(R.id.image_web)
        imageTwitter = findViewById(R.id.image_twitter)
        imageFb = findViewById(R.id.image_fb)
        imageShare = findViewById(R.id.image_shares)
        imagePrev = findViewById(R.id.image_prev)
        imageNext = findViewById(R.id.image_next)
        txtStream = findViewById(R.id.txt_stream)
        txtArtist = findViewById(R.id.txt_artist)
        // Stations are laid out in a vertical grid of two columns.
        layoutManager = GridLayoutManager(this@Viewer, 2, RecyclerView.VERTICAL, false)
        recyclerView = findViewById(R.id.recycler_view_stream)
        recyclerView?.layoutManager = layoutManager
        musicPlayerView = findViewById(R.id.mpv)
        musicPlayerView?.setProgressVisibility(false)
        stationId = intent.extras?.getString("id")
        radioName = intent.extras?.getString("radioName")
        radioUrl = intent.extras?.getString("radiourl")
        // The position extra defaults to 0 when the key is absent.
        position = intent.extras?.getInt("position", 0)!!
        imageUrl = intent.extras?.getString("image")
        type = intent.extras?.getString("type")
        // The stored JSON is parsed differently per type: a RadioInfo array for "AllRadio",
        // HitSongData for "Tophit" and TopSongsResponse for "Genersmusic".
        val gsonFromPref = PlaylistStore.getPlaylistJson()
        // Clear the playlist array before populating it
        playlist.clear()
        // currentIndex takes the position before the per-type shift below, so navigation starts
        // from the unshifted value. For extra 3 in "AllRadio" mode the entry picked below is index
        // 2, but next goes to index 4.
        currentIndex = position
        if (type == "Favorite") {
            favoriteList = ArrayList()
            // The empty list made just above is replaced by a copy of the stored favourites. In
            // this branch position indexes favoriteList without any shift.
            favoriteList = favoriteDb?.getFavorites()?.let { ArrayList<RadioObj?>(it) }
            for (i in favoriteList!!.indices) {
                currentRadio = RadioObj()
                currentRadio!!.setTitle(favoriteList?.get(i)?.getTitle())
                currentRadio!!.setImage(favoriteList?.get(i)?.getImage())
                currentRadio!!.setId(favoriteList?.get(i)?.getId())
                currentRadio!!.setLink(favoriteList?.get(i)?.getLink())
                playlist.add(currentRadio)
            }
            currentRadio = RadioObj()
            currentRadio!!.setId(favoriteList!![position]?.getId())
            currentRadio!!.setTitle(favoriteList!![position]?.getTitle())
            currentRadio!!.setImage(favoriteList!![position]?.getImage())
        } else if (type == "AllRadio") {
            val arrayType: Type = object : TypeToken<ArrayList<RadioInfo?>?>() {}.type
            allRadioList = Gson().fromJson(gsonFromPref, arrayType)
            if (allRadioList != null && !allRadioList!!.isEmpty()) {
                for (i in allRadioList!!.indices) {
                    currentRadio = RadioObj()
                    val allRadio = allRadioList!![i]
                    currentRadio!!.setTitle(allRadio?.title)
                    currentRadio!!.setImage(allRadio?.image)
                    currentRadio!!.setId(allRadio?.id)
                    currentRadio!!.setLink(allRadio?.link)
                    playlist.add(currentRadio)
                }
                // Example: a position of 3 becomes 2, while 0 stays 0 and never goes negative.
                position = if (position == 0) 0 else position - 1
                currentRadio = RadioObj()
                val selectedRadio = allRadioList!![position]
                currentRadio!!.setId(selectedRadio?.id)
                currentRadio!!.setTitle(selectedRadio?.title)
                currentRadio!!.setImage(selectedRadio?.image)
                currentRadio!!.setLink(selectedRadio?.link)
            }
        } else if (type == "Tophit") {
            // Hit entries are used only when the parsed response reports success. A null result
            // leaves hitList empty and adds nothing to the grid.
            hitSongData = Gson().fromJson(gsonFromPref, HitSongData::class.java)
            if (hitSongData!!.isSuccess()) {
                hitList = ArrayList()
                val result = hitSongData!!.getResult()
                if (result != null) {
                    hitList!!.addAll(result)
                }
                if (hitList != null && !hitList!!.isEmpty()) {
                    for (i in hitList!!.indices) {
                        currentRadio = RadioObj()
                        val topHit = hitList!![i]
                        currentRadio!!.setTitle(topHit?.getCallsign())
                        currentRadio!!.setImage(topHit?.getImgUrl())
                        currentRadio!!.setId(topHit?.getStationId())
                        playlist.add(currentRadio)
                    }
                    position = if (position == 0) 0 else position - 1
                    currentRadio = RadioObj()
                    val selectedHit = hitList!![position]
                    currentRadio!!.setId(selectedHit?.getStationId())
                    currentRadio!!.setTitle(selectedHit?.getCallsign())
                    currentRadio!!.setImage(selectedHit?.getImgUrl())
                }
            }
        } else if (type == "Genersmusic") {
            topSongsResponse = Gson().fromJson(gsonFromPref, TopSongsResponse::class.java)
            if (topSongsResponse!!.isSuccess()) {
                topSongsList = ArrayList()
                val result = topSongsResponse!!.getResult()
                if (result != null) {
                    topSongsList!!.addAll(result)
                }
                if (topSongsList != null && !topSongsList!!.isEmpty()) {
                    for (i in topSongsList!!.indices) {
                        currentRadio = RadioObj()
                        currentRadio!!.setTitle(topSongsList!![i]?.getCallsign())
                        currentRadio!!.setId(topSongsList!![i]?.getStationId())
                        playlist.add(currentRadio)
                    }
                    position = if (position == 0) 0 else position - 1
                    currentRadio = RadioObj()
                    currentRadio!!.setId(topSongsList!![position]?.getStationId())
                    currentRadio!!.setTitle(topSongsList!![position]?.getCallsign())
                }
            }
        } else if (type == "Main") {
            //do nothing
        }
        // Whatever the type branch left in currentRadio is replaced here by a station built from
        // the extras, so the screen opens on the launched station whatever the list holds.
        currentRadio = RadioObj()
        currentRadio!!.setId(stationId)
        currentRadio!!.setTitle(radioName)
        currentRadio!!.setImage(imageUrl)
        currentRadio!!.setLink(radioUrl)
        Constant.searchQuery = radioUrl
        Constant.currentUrl = currentRadio!!.getImage()
        Constant.currentTitle = currentRadio!!.getTitle()
        updateFavoriteIcon(currentRadio)
        txtStream?.text = "$radioName"
        // onItemClicked is overridden with an empty body, and the activity is passed to the
        // adapter as context and as its callback.
        adapter = object : StreamAdapter(this@Viewer, playlist, this@Viewer) {
            override fun onItemClicked(favourite: Boolean, adapterPosition: Int) {
            }
        }
        recyclerView?.adapter = adapter
        // Every widget colour is colorPrimaryDark except emptyProgressColor, which gets colorEmptyProgress.
        audioWidget = AudioWidget.Builder(this@Viewer)
            .lightColor(Utility.getColourFromRes(this@Viewer, R.color.colorPrimaryDark)!!)
            .darkColor(Utility.getColourFromRes(this@Viewer, R.color.colorPrimaryDark)!!)
            .expandWidgetColor(Utility.getColourFromRes(this@Viewer, R.color.colorPrimaryDark)!!)
            .progressColor(Utility.getColourFromRes(this@Viewer, R.color.colorPrimaryDark)!!)
            .crossColor(Utility.getColourFromRes(this@Viewer, R.color.colorPrimaryDark)!!)
            .crossOverlappedColor(Utility.getColourFromRes(this@Viewer, R.color.colorPrimaryDark)!!)
            .emptyProgressColor(Utility.getColourFromRes(this@Viewer, R.color.colorEmptyProgress)!!)
            .build()
        // The manager is bound before playCurrentStation, which calls it without a null check.
        if (Utility.radioManager != null) {
            Utility.radioManager!!.bind()
        }
        playCurrentStation()
        // From Android M on, the floating widget needs the draw-over-apps permission and is shown
        // only when it is granted. Older versions show it directly at 300, 800.
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this@Viewer)) {
                if (audioWidget != null && !audioWidget!!.isShown()) {
                    audioWidget!!.show(300, 800)
                }
            }
        } else if (sdk < Build.VERSION_CODES.M) {
            if (audioWidget != null && !audioWidget!!.isShown()) {
                audioWidget!!.show(300, 800)
            }
        }
        imageBack?.setOnClickListener(this)
        imageWeb?.setOnClickListener(this)
        imageFb?.setOnClickListener(this)
        imageShare?.setOnClickListener(this)
        imageTwitter?.setOnClickListener(this)
        imageNext?.setOnClickListener(this)
        imagePrev?.setOnClickListener(this)
        imageFavorite?.setOnClickListener(this)
        imageBackward?.setOnClickListener(this)
        musicPlayerView?.setOnClickListener(this)
        // Widget listeners are attached only after the widget has been built above.
        audioWidget?.controller()?.onControlsClickListener(this)
        audioWidget?.controller()?.onWidgetStateChangedListener(this)
        // The loader stays visible for 2000 ms, and then hideLoaderAndResume hides it and makes
        // sure the stream is running.
        progressView?.visibility = View.VISIBLE
        Handler(Looper.getMainLooper()).postDelayed({ hideLoaderAndResume(this@Viewer) }, 2000)
    }

    /**
     * Each check compares by identity with a bound view and runs independently. The link buttons
     * open a share only for a non-empty address: webLink comes from fetchStationInfo, and the
     * share button sends the stream in currentUrl.
     */
    override fun onClick(view: View) {
        if (view === imageBack) {
            finish()
        }
        if (view === imageFavorite) {
            toggleFavorite(currentRadio)
        }
        if (view === imageFb) {
            if (!Utility.isEmptyString(fbLink)) {
                Utility.shareApp(this@Viewer, fbLink)
            }
        }
        if (view === imageTwitter) {
            if (!Utility.isEmptyString(twitterLink)) {
                Utility.shareApp(this@Viewer, twitterLink)
            }
        }
        if (view === imageWeb) {
            if (!Utility.isEmptyString(webLink)) {
                Utility.shareApp(this@Viewer, webLink)
            }
        }
        if (view === imageShare) {
            if (!Utility.isEmptyString(currentUrl)) {
                Utility.shareApp(this@Viewer, currentUrl)
            }
        }
        if (view === musicPlayerView) {
            // The lookup uses the id of currentRadio, the station on screen, and the disc tap then
            // toggles playback of currentUrl.
            fetchStreamUrl(currentRadio?.getId().toString())
            Constant.searchQuery = currentUrl
            Constant.currentUrl = currentRadio?.getImage()
            Constant.currentTitle = currentRadio?.getTitle()
            // The disc state chooses the direction: a turning disc is stopped and playback toggled
            // off if playing, while a still disc is started and playback toggled on if idle.
            if (musicPlayerView?.isRotating()!!) {
                musicPlayerView?.stop()
                if (Utility.radioManager?.isPlaying!!) Utility.radioManager?.setStreamUrl(
                    currentUrl
                )
            } else {
                musicPlayerView?.start()
                if (
                    !Utility.radioManager?.isPlaying!!
                ) Utility.radioManager?.setStreamUrl(
                    currentUrl
                )
            }
        }
        if (view === imageNext) {
            // Both arrow buttons advance one shared counter. When it reaches the configured
            // frequency it resets to 0, so with a frequency of 3 every third press triggers an ad.
            // Next shows an interstitial behind a loading dialog, while previous only calls
            // loadInterstitialAd.
            Constant.position++
            if (Constant.position == Constant.AdConfig.adFrequency) {
                Utility.showInterstitialAd(
                    this@Viewer,
                    getBuildDialog(this@Viewer, Utility.getStringFromRes(this@Viewer, R.string.load_ad))
                )
                Constant.position = 0
            }
            playNext()
        }
        if (view === imagePrev) {
            Constant.position++
            if (Constant.position == Constant.AdConfig.adFrequency) {
                Utility.loadInterstitialAd(this@Viewer)
                Constant.position = 0
            }
            playPrevious()
        }
    }

    /**
     * The text is white. The dialog cannot be dismissed by touching outside it.
     */
    fun getBuildDialog(context: Context, message: String?): LoadingDialog {
        // The dialog is sized 100, uses the font from FontProvider and has a dark grey background.
        val alertDialog = LoadingDialog.Builder(context)
            .setDialogSize(100)
            .setTextColor(Color.WHITE)
            .setMessage(message)
            .setTypeface(FontProvider.getTypeface(context))
            .setBackgroundColor(Color.DKGRAY)
            .build()
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * The stream URL answer for a station id. A URL other than the one playing is played; the same
     * URL leaves playback as it is, so a disc tap still only toggles it.
     */
    inner class StreamUrlCallback : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            try {
                // Gson returns null for a null body string, so a response with no body plays
                // nothing.
                val info = Gson().fromJson(response.body()?.string(), RadioInfo::class.java)
                // The cover is read from currentRadio when the answer arrives, which may be a
                // later station than the one the request was made for.
                if (info?.link != null && info.link != currentUrl) playRadio(info.link, currentRadio?.getImage())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            // A failed lookup is only printed; whatever is playing carries on.
            t.printStackTrace()
        }
    }
}
