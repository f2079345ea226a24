/*
 * Robolectric tests that drive the home and trends tabs of Base through to the activities they
 * start, checking each started intent's target class and extras. Robolectric records started
 * activities instead of running them, so each test builds the next activity from the intent the
 * previous one started. startDirectory runs before Base is created in every test.
 */
package com.welveza.radio.hawaii.fm

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welveza.radio.hawaii.fm.ActivityUtil.AllRadioStationsActivity
import com.welveza.radio.hawaii.fm.ActivityUtil.AllRadioStationsListActivity
import com.welveza.radio.hawaii.fm.ActivityUtil.Base
import com.welveza.radio.hawaii.fm.ActivityUtil.RadioTrendActivity
import com.welveza.radio.hawaii.fm.ActivityUtil.Viewer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.PlaylistStore

/** The home and trends tabs: the country's categories, a category's stations, trending radios. */
@RunWith(RobolectricTestRunner::class)
class CountryTest {
    private lateinit var base: Base

    @Before
    fun start() {
        startDirectory()
        base = Robolectric.buildActivity(Base::class.java).setup().get()
    }

    /** Taps the tab's country and starts the activity it asks for. */
    private fun <T : Activity> openCountry(tab: Int, type: Class<T>): T {
        base.findViewById<View>(tab)!!.performClick()
        idleMain()
        base.findViewById<View>(R.id.txt_stationName)!!.performClick()
        // The assertion names the started class, so a wrong target fails here before the activity
        // is built.
        val intent = shadowOf(base).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // setup drives the new activity through create, start and resume with the captured intent.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun stations(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rcvRadioStation)!!

    @Test
    fun homeTabListsTheCategoriesAndACategoryItsStationsThatPlayInTheViewer() {
        val categories = openCountry(R.id.layout_home, AllRadioStationsActivity::class.java)
        // The adapter may not exist until the load finishes, so the condition uses a safe call
        // before comparing with 3.
        waitFor("categories") { stations(categories).adapter?.itemCount == 3 }
        categories.findViewById<EditText>(R.id.edt_search)!!.setText("ja")
        // Typing "ja" must leave one of the three categories, and clearing the field must bring
        // all three back.
        assertEquals(1, stations(categories).adapter!!.itemCount)
        categories.findViewById<EditText>(R.id.edt_search)!!.setText("")
        assertEquals(3, stations(categories).adapter!!.itemCount)

        // Row 0 opens the category's station list.
        tapRow(stations(categories), 0)
        val listIntent = shadowOf(categories).nextStartedActivity
        assertEquals(AllRadioStationsListActivity::class.java.name, listIntent.component!!.className)
        val list = Robolectric.buildActivity(AllRadioStationsListActivity::class.java, listIntent).setup().get()
        waitFor("Hawaiian stations") { stations(list).adapter?.itemCount == 2 }
        tapRow(stations(list), 1)
        val viewer = shadowOf(list).nextStartedActivity
        assertEquals(Viewer::class.java.name, viewer.component!!.className)
        assertEquals("AllRadio", viewer.getStringExtra("type"))
        // Row 1 is expected to be station 103 at position 1, with its stream URL, and with a
        // playlist naming Waikiki Waves saved in PlaylistStore for the viewer.
        assertEquals("103", viewer.getStringExtra("id"))
        assertEquals(1, viewer.getIntExtra("position", -1))
        assertEquals("http://127.0.0.1:8765/stream/103.wav", viewer.getStringExtra("radiourl"))
        assertEquals(true, PlaylistStore.getPlaylistJson()!!.contains("Waikiki Waves"))
    }

    @Test
    fun trendsTabListsTrendingRadiosAndATapPlaysOneInTheViewer() {
        val trends = openCountry(R.id.layout_radio_trends, RadioTrendActivity::class.java)
        // Five trending radios are expected. The upper-case "KONA" must still match Kona Rock, so
        // the filter is expected to ignore case.
        waitFor("trending radios") { stations(trends).adapter?.itemCount == 5 }
        trends.findViewById<EditText>(R.id.edt_search)!!.setText("KONA")
        assertEquals(1, stations(trends).adapter!!.itemCount)
        tapRow(stations(trends), 0)
        val viewer = shadowOf(trends).nextStartedActivity
        assertEquals(Viewer::class.java.name, viewer.component!!.className)
        // A trending tap starts the viewer with type Main and the radio's name, unlike the
        // category path, which uses AllRadio.
        assertEquals("Main", viewer.getStringExtra("type"))
        assertEquals("Kona Rock", viewer.getStringExtra("radioName"))
        assertEquals("http://127.0.0.1:8765/stream/105.wav", viewer.getStringExtra("radiourl"))
    }

    @Test
    fun trendsFilterARadioWithNoNameAndShowAnErrorAnswerAsAFailure() {
        // Builds the trends activity straight from an intent carrying a country URL and key,
        // without going through Base's tabs.
        fun trends(url: String, key: String) = Robolectric.buildActivity(RadioTrendActivity::class.java,
            Intent(base, RadioTrendActivity::class.java).putExtra("countryRadioUrl", url).putExtra("countrySecretKey", key)
        ).setup().get()
        // The second radio has no name, and the filter "kona" must drop it and keep the named one.
        val named = trends(serving("[{\"id\":\"1\",\"name\":\"Kona Rock\"},{\"id\":\"2\"}]"), "")
        waitFor("two radios") { stations(named).adapter?.itemCount == 2 }
        named.findViewById<EditText>(R.id.edt_search)!!.setText("kona")
        assertEquals(1, stations(named).adapter!!.itemCount)

        // The directory refuses a wrong key with an error status.
        val refused = trends("http://127.0.0.1:8765/country/us/", "wrong-key")
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Internet not available" }
        // After the refusal, the progress view must be gone rather than left spinning.
        assertEquals(View.GONE, refused.findViewById<View>(R.id.progressView)!!.visibility)
    }

    @Test
    fun anUnreachableDirectoryShowsTheFailureToast() {
        // No server is expected to answer at this URL, so the load fails and the same toast must
        // appear.
        val intent = Intent(base, AllRadioStationsActivity::class.java)
            .putExtra("countryRadioUrl", "http://127.0.0.1:1/country/us/").putExtra("countrySecretKey", "x")
        Robolectric.buildActivity(AllRadioStationsActivity::class.java, intent).setup()
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Internet not available" }
    }
}
