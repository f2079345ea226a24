/*
 * Checks favourites stored through FavoriteRepository and how the favourite tab and the viewers
 * read and write them. The favourite button in Viewer and SingleViewer is image_share: the first
 * click stores the station and a second click removes it. The tab lists rows in rcvData, shows
 * llNoFavourite when that list is empty, and opens a row in Viewer with type Favorite.
 * FavoriteFragment keeps one shared instance, so each test that opens the tab installs a new one
 * before it builds Base.
 */
package com.welveza.radio.hawaii.fm

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welveza.radio.hawaii.fm.ActivityUtil.Base
import com.welveza.radio.hawaii.fm.ActivityUtil.SingleViewer
import com.welveza.radio.hawaii.fm.ActivityUtil.Viewer
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.FragmentUtil.FavoriteFragment
import com.welveza.radio.hawaii.fm.ObjectUtil.DataObject
import com.welveza.radio.hawaii.fm.ObjectUtil.GlobalObject
import com.welveza.radio.hawaii.fm.ObjectUtil.RadioObj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ActivityHelper
import unnamed.FavoriteRepository
import unnamed.QueryBuilder

/** Favourites kept in the local database and the favourite tab that lists them. */
@RunWith(RobolectricTestRunner::class)
class FavouritesTest {

    /**
     * Clicks the tab button, runs the main looper so the fragment is attached, and returns the
     * container that holds it.
     */
    private fun favouriteTab(base: Base): View {
        base.findViewById<View>(R.id.layout_favourite)!!.performClick()
        idleMain()
        return base.findViewById(R.id.layout_container)!!
    }

    @Test
    fun aStationFavouritedInTheViewerIsListedAndATapOpensItAsAFavourite() {
        startDirectory()
        // A fresh process: the tab's one fragment belongs to this Base.
        FavoriteFragment.setInstance(FavoriteFragment())
        val base = Robolectric.buildActivity(Base::class.java).setup().get()
        // No favourites are stored yet, so the tab shows its empty-state layout.
        assertEquals(View.VISIBLE, favouriteTab(base).findViewById<View>(R.id.llNoFavourite)!!.visibility)

        val intent = Intent(base, Viewer::class.java).putExtra("type", "Main").putExtra("id", "102")
            .putExtra("radioName", "Honolulu Pop Hits").putExtra("radiourl", "http://127.0.0.1:8765/stream/102.wav")
        val viewer = Robolectric.buildActivity(Viewer::class.java, intent).setup().get()
        // The first click saves station 102 under the name from the intent.
        viewer.findViewById<View>(R.id.image_share)!!.performClick()
        assertEquals("Honolulu Pop Hits", FavoriteRepository(base).getFavourite("102")!!.getTitle())

        // Going to the home tab and back makes the favourite tab read the database again and pick
        // up the new entry.
        base.findViewById<View>(R.id.layout_home)!!.performClick()
        idleMain()
        val list = favouriteTab(base)
        val rows = list.findViewById<RecyclerView>(R.id.rcvData)!!
        assertEquals(View.GONE, list.findViewById<View>(R.id.llNoFavourite)!!.visibility)
        assertEquals(1, rows.adapter!!.itemCount)
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        // lnlMain is the row's clickable body; a click there opens the station instead of toggling
        // it.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.lnlMain)!!.performClick()
        // The intent is read from the application's shadow rather than from Base.
        val open = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("Favorite", open.getStringExtra("type"))
        assertEquals("102", open.getStringExtra("id"))
        assertEquals("http://127.0.0.1:8765/stream/102.wav", open.getStringExtra("radiourl"))

        // A second click on the same viewer's button removes the favourite again.
        viewer.findViewById<View>(R.id.image_share)!!.performClick()
        assertNull(FavoriteRepository(base).getFavourite("102"))
    }

    @Test
    fun aToggleInTheGridShowsTheStoredFavouritesAndATapStillOpensTheOneShown() {
        FavoriteFragment.setInstance(FavoriteFragment())
        val base = Robolectric.buildActivity(Base::class.java).setup().get()
        val repository = FavoriteRepository(base)
        // Stored straight through the repository, with no viewer involved.
        for (id in listOf("101", "102")) repository.addFavourite(RadioObj().apply { setId(id); setTitle("Station $id") })
        val rows = favouriteTab(base).findViewById<RecyclerView>(R.id.rcvData)!!
        assertEquals(2, rows.adapter!!.itemCount)
        // Removed after the tab built its list, so the adapter still holds two rows until
        // something refreshes it.
        repository.removeFavourite("101")
        fun row(id: Int): View {
            rows.measure(0, 0)
            rows.layout(0, 0, 1080, 1920)
            return rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(id)!!
        }
        // Tapping the row's favourite toggle reloads the list from the database, which now holds
        // only 102.
        row(R.id.favotite).performClick()
        assertEquals(1, rows.adapter!!.itemCount)
        row(R.id.lnlMain).performClick()
        // Row 0 now shows 102, and its tap opens that station, not the removed 101.
        assertEquals("102", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("id"))
    }

    @Test
    fun aStreamSavedFromTheSingleViewerIsFoundByTheRetrieveQuery() {
        val stream = DataObject().setId("s1").setTitle("Aloha").setStreamUrl("http://127.0.0.1:8765/stream/101.wav")
        // SingleViewer reads its streams and start position from this static field, which stays
        // set for later tests in the same process.
        Constant.globalObject = GlobalObject().setPosition(0).setObjectArrayList(arrayListOf(stream))
        val viewer = Robolectric.buildActivity(SingleViewer::class.java).setup().get()
        val favourite = viewer.findViewById<View>(R.id.image_share)!!
        // The toggle reads its state from the view's tag: 0 is not yet saved.
        favourite.tag = 0
        favourite.performClick()
        // The saved stream is read back with the RETRIEVE operation under the WALLPAPER type.
        val saved = ActivityHelper(viewer).getData(
            QueryBuilder().setObject(DataObject()).setType(Constant.TYPE.WALLPAPER).setOperation(Constant.DB.RETRIEVE)
        )
        assertEquals(listOf("Aloha"), saved!!.map { it.title })
    }
}
