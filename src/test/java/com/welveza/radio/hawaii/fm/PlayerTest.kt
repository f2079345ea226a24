/*
 * Checks playback through RadioService as seen from Viewer, SingleViewer, the floating audio
 * widget and the notification. start() creates the service, gives its binder to the application
 * for bindService, and builds Base so the app is bound before any viewer opens. Viewers started
 * from an intent then play through that one service, and tests wait on service.get().isPlaying()
 * together with the disc, widget or notification state. PlaylistStore and Constant.globalObject
 * hold the playlist and stream list, which must be set before a viewer is built. @After destroys
 * the service so no playback carries into the next test.
 */
package com.welveza.radio.hawaii.fm

import android.Manifest
import android.content.ComponentName
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import co.mobiwise.library.MusicPlayerView
import com.cleveroad.audiowidget.AudioWidget
import com.welveza.radio.hawaii.fm.ActivityUtil.Base
import com.welveza.radio.hawaii.fm.ActivityUtil.SingleViewer
import com.welveza.radio.hawaii.fm.ActivityUtil.Viewer
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.ObjectUtil.DataObject
import com.welveza.radio.hawaii.fm.ObjectUtil.GlobalObject
import com.welveza.radio.hawaii.fm.PlayerUtil.RadioService
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowTelephonyManager
import unnamed.PlaylistStore
import unnamed.SettingEvents

/** Viewer plays a station through RadioService, and every screen follows the player's state. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private lateinit var service: ServiceController<RadioService>

    @Before
    fun start() {
        startDirectory()
        // Only created, not started, so no start command runs until a test sends one.
        service = Robolectric.buildService(RadioService::class.java).create()
        // The system hands the bound service's binder to the app.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName(RuntimeEnvironment.getApplication(), RadioService::class.java), service.get().onBind(null)
        )
        // Building Base binds to the service, and idleMain delivers the connection.
        Robolectric.buildActivity(Base::class.java).setup()
        idleMain()
    }

    @After
    fun stopService() {
        service.destroy()
    }

    /**
     * Extras given by the caller are applied last, so they add to or replace the defaults.
     */
    private fun viewer(type: String, id: String, extras: Intent.() -> Unit = {}): Viewer {
        val intent = Intent(RuntimeEnvironment.getApplication(), Viewer::class.java)
            .putExtra("type", type).putExtra("id", id).putExtra("radioName", "Station $id")
            .putExtra("radiourl", "http://127.0.0.1:8765/stream/$id.wav").apply(extras)
        val viewer = Robolectric.buildActivity(Viewer::class.java, intent).setup().get()
        // Past the screen's own start-up resume, two seconds in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return viewer
    }

    @Test
    fun aStationFromTheIntentPlaysWithItsCoverAndTheDiscPausesAndResumesIt() {
        val viewer = viewer("Main", "101") { putExtra("image", "http://127.0.0.1:8765/image/101.png") }
        val disc = viewer.findViewById<MusicPlayerView>(R.id.mpv)!!
        // Both must hold: the service plays and the disc view rotates.
        waitFor("playing") { service.get().isPlaying() && disc.isRotating() }
        assertEquals(AudioWidget.PlayState.PLAYING, viewer.audioWidget!!.controller().playState)
        // The widget's cover loads in the background, so the wait comes before the disc's URL is
        // compared.
        waitFor("the cover in the widget") { viewer.audioWidget!!.controller().albumCover != null }
        assertEquals("http://127.0.0.1:8765/image/101.png", disc.coverUrl)

        // Each tap on the disc toggles between pause and play.
        disc.performClick()
        waitFor("paused") { !service.get().isPlaying() && viewer.audioWidget!!.controller().playState == AudioWidget.PlayState.PAUSED }
        assertFalse(disc.isRotating())
        disc.performClick()
        waitFor("playing again") { service.get().isPlaying() && disc.isRotating() }
    }

    @Test
    fun leavingThePlayerHidesItsFloatingWidget() {
        // With overlay drawing allowed, the viewer can show its floating widget.
        ShadowSettings.setCanDrawOverlays(true)
        val intent = Intent(RuntimeEnvironment.getApplication(), Viewer::class.java).putExtra("type", "Main")
            .putExtra("id", "101").putExtra("radiourl", "http://127.0.0.1:8765/stream/101.wav")
        val controller = Robolectric.buildActivity(Viewer::class.java, intent).setup()
        val widget = controller.get().audioWidget!!
        assertTrue(widget.isShown())
        controller.get().findViewById<View>(R.id.image_back)!!.performClick()
        // The whole lifecycle runs after the back tap; by its end the widget is hidden.
        controller.pause().stop().destroy()
        assertFalse(widget.isShown())
    }

    @Test
    fun aDestroyedServiceStopsListeningForCalls() {
        val app = RuntimeEnvironment.getApplication()
        // With READ_PHONE_STATE granted, the service registers a telephony callback, read here
        // from the shadow's private list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val calls = ShadowTelephonyManager::class.java.getDeclaredField("telephonyCallbackRegistrations")
            .apply { isAccessible = true }.get(shadowOf(app.getSystemService(TelephonyManager::class.java))) as List<*>
        val second = Robolectric.buildService(RadioService::class.java).create().startCommand(0, 1)
        // The service from start() was only created, so the single registration belongs to this
        // started one.
        assertEquals(1, calls.size)
        second.destroy()
        assertTrue(calls.isEmpty())
    }

    @Test
    fun nextAndPreviousWalkTheCategoryPlaylist() {
        // An array of stations with links: from position 0, next moves to 103 and previous back to
        // 101.
        PlaylistStore.setPlaylistJson(
            "[{\"id\":\"101\",\"title\":\"Aloha\",\"link\":\"http://127.0.0.1:8765/stream/101.wav\"}," +
                "{\"id\":\"103\",\"title\":\"Waikiki\",\"link\":\"http://127.0.0.1:8765/stream/103.wav\"}]"
        )
        val viewer = viewer("AllRadio", "101") { putExtra("position", 0) }
        waitFor("the first station") { service.get().isPlaying() }
        viewer.findViewById<View>(R.id.image_next)!!.performClick()
        waitFor("the second station") { viewer.currentUrl!!.endsWith("103.wav") && service.get().isPlaying() }
        assertEquals("Waikiki", viewer.findViewById<TextView>(R.id.txt_stream)!!.text.toString())
        viewer.findViewById<View>(R.id.image_prev)!!.performClick()
        waitFor("the first station again") { viewer.currentUrl!!.endsWith("101.wav") && service.get().isPlaying() }
    }

    @Test
    fun nextOnTopHitsLooksTheStationUpAndTheDiscPausesAndResumesThatStation() {
        // Top hits carry only station ids and callsigns, so next must look up 105's stream and
        // site from the server.
        PlaylistStore.setPlaylistJson(
            "{\"success\":true,\"result\":[{\"station_id\":\"102\",\"callsign\":\"KPOP\"},{\"station_id\":\"105\",\"callsign\":\"KROK\"}]}"
        )
        val viewer = viewer("Tophit", "102") { putExtra("position", 0) }
        waitFor("the first station") { service.get().isPlaying() }
        viewer.findViewById<View>(R.id.image_next)!!.performClick()
        waitFor("the looked-up station") { viewer.currentUrl == "http://127.0.0.1:8765/stream/105.wav" && service.get().isPlaying() }
        assertEquals("http://127.0.0.1:8765/site/105", viewer.webLink)

        val disc = viewer.findViewById<View>(R.id.mpv)!!
        disc.performClick()
        waitFor("paused") { !service.get().isPlaying() }
        // The tap's own look-up of the station on screen answers; it must not start another one.
        Thread.sleep(500)
        // After the real wait, idleMain delivers the look-up's answer, which must leave the
        // service paused on 105.
        idleMain()
        assertFalse(service.get().isPlaying())
        assertEquals("http://127.0.0.1:8765/stream/105.wav", viewer.currentUrl)
        disc.performClick()
        waitFor("the same station again") { service.get().isPlaying() }
        // Resuming plays the same looked-up stream, not the list's first station.
        assertEquals("http://127.0.0.1:8765/stream/105.wav", viewer.currentUrl)
    }

    @Test
    fun theSingleViewerShowsItsFirstStreamAndTheDiscPlaysAndPausesIt() {
        Constant.globalObject = GlobalObject().setPosition(0).setObjectArrayList(arrayListOf(
            DataObject().setStreamName("Island Breeze").setArtistName("Kai Makana")
                .setStreamUrl("http://127.0.0.1:8765/stream/103.wav")
        ))
        val viewer = Robolectric.buildActivity(SingleViewer::class.java).setup().get()
        // The first stream's name and artist are shown as soon as the viewer is built, before
        // anything plays.
        assertEquals("Island Breeze", viewer.findViewById<TextView>(R.id.txt_stream)!!.text.toString())
        assertEquals("Kai Makana", viewer.findViewById<TextView>(R.id.txt_artist)!!.text.toString())
        val disc = viewer.findViewById<View>(R.id.mpv)!!
        disc.performClick()
        waitFor("playing") { service.get().isPlaying() }
        disc.performClick()
        waitFor("paused") { !service.get().isPlaying() }
    }

    @Test
    fun theNotificationOffersPauseWhilePlayingAndPlayOncePausedAndItsActionsAddressTheService() {
        val viewer = viewer("Main", "104")
        waitFor("playing") { service.get().isPlaying() }
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val playing = shadowOf(manager).allNotifications.single()
        // While playing, the notification offers pause then stop, and each action's intent is
        // addressed to RadioService.
        assertEquals(listOf(RadioService.getPauseAction(), RadioService.getStopAction()),
            playing.actions.map { shadowOf(it.actionIntent).savedIntent.action })
        assertEquals(RadioService::class.java.name, shadowOf(playing.actions[0].actionIntent).savedIntent.component!!.className)

        viewer.findViewById<View>(R.id.mpv)!!.performClick()
        waitFor("paused") { !service.get().isPlaying() }
        val paused = shadowOf(manager).allNotifications.single()
        // Once paused, the first action becomes play.
        assertEquals(RadioService.getPlayAction(), shadowOf(paused.actions[0].actionIntent).savedIntent.action)
    }

    @Test
    fun theNotificationsPauseAndStopActionsPauseAndStopTheService() {
        viewer("Main", "103")
        waitFor("playing") { service.get().isPlaying() }
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val pause = shadowOf(shadowOf(manager).allNotifications.single().actions[0].actionIntent).savedIntent
        // The pause action's intent is delivered to the service as a start command.
        service.withIntent(pause).startCommand(0, 1)
        // Android hands the transport control on to the media session's callback; Robolectric does
        // not, so the test does it as the platform would.
        val session = RadioService::class.java.getDeclaredField("mediaSessionCallback").apply { isAccessible = true }
            .get(service.get()) as MediaSessionCompat.Callback
        session.onPause()
        waitFor("paused") { !service.get().isPlaying() }
        // The stop intent is built from its action alone.
        service.withIntent(Intent(RadioService.getStopAction())).startCommand(0, 2)
        session.onStop()
        waitFor("stopped") { service.get().playbackState == SettingEvents.stopped }
        // Stopping removes the notification.
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
