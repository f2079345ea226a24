package com.welveza.radio.hawaii.fm

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welveza.radio.hawaii.fm.ActivityUtil.Base
import com.welveza.radio.hawaii.fm.ActivityUtil.Viewer
import com.welveza.radio.hawaii.fm.ObjectUtil.HitSongData
import com.squareup.picasso.Picasso
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.HitSongAdapter

/** The search tab's top hits and the categories tab's genres, read from the directory stand-in. */
@RunWith(RobolectricTestRunner::class)
class DirectoryTest {
    /**
     * Replaced for every test by start(), so no test sees another's screen state.
     */
    private lateinit var base: Base

    @Before
    fun start() {
        startDirectory()
        base = Robolectric.buildActivity(Base::class.java).setup().get()
    }

    /**
     * Looked up on every call instead of being stored, so each wait reads whichever recGenreList
     * is first in the current view tree.
     */
    private fun list(): RecyclerView = base.findViewById(R.id.recGenreList)!!

    @Test
    fun topHitsListTheSongsAndASongOpensItsStationsThenTheViewer() {
        base.findViewById<View>(R.id.layout_search)!!.performClick()
        // Six top hits come back from the server; position 3 below is the fourth song.
        waitFor("top hits") { list().adapter?.itemCount == 6 }
        tapRow(list(), 3)
        // The song's stations have arrived once the callsign KPOP shows anywhere under
        // frameLayout_toplist.
        waitFor("the song's stations") { base.findViewById<View>(R.id.frameLayout_toplist)!!.let { screenText(it).contains("KPOP") } }
        // The stations list is its own recGenreList nested inside frameLayout_toplist, separate
        // from the tab's list returned by list().
        val stations = base.findViewById<View>(R.id.frameLayout_toplist)!!.findViewById<RecyclerView>(R.id.recGenreList)!!
        assertEquals(2, stations.adapter!!.itemCount)
        // Kona Rock has no cover in the data, so none in the answer: it is looked up by its id.
        stations.measure(0, 0)
        // Measuring and laying out first is needed because findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        stations.layout(0, 0, 1080, 1920)
        // A lambda, so every poll reads the drawable the row currently holds.
        val cover = { stations.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.imagen)!!.drawable }
        // The drawable's class is compared by its simple name, so the test needs no reference to
        // Picasso's drawable type.
        waitFor("the looked-up cover") { cover().javaClass.simpleName == "PicassoDrawable" }
        tapRow(stations, 1)
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below can still
        // take it.
        waitFor("the viewer") { shadowOf(base).peekNextStartedActivity() != null }
        val intent = shadowOf(base).nextStartedActivity
        assertEquals(Viewer::class.java.name, intent.component!!.className)
        assertEquals("Tophit", intent.getStringExtra("type"))
        assertEquals("105", intent.getStringExtra("id"))
        assertEquals("http://127.0.0.1:8765/stream/105.wav", intent.getStringExtra("radiourl"))
    }

    @Test
    fun aCoverLookedUpForASongReachesNoRowRecycledForAnotherSong() {
        // Song 105 starts with an empty cover URL and has to be looked up; songs 101 and 102 carry
        // direct image URLs.
        val songs = listOf("105", "101", "102").map { id ->
            HitSongData.ResultBean().apply { setStationId(id); setImgUrl(if (id == "105") "" else "http://127.0.0.1:8765/image/$id.png") }
        }
        // With an item view cache of 0, a row scrolled out of view goes straight to the recycled
        // pool and is reused for the next row shown.
        val list = RecyclerView(base).apply { layoutManager = LinearLayoutManager(base); setItemViewCacheSize(0) }
        list.adapter = HitSongAdapter(base, R.layout.item_top_hits, songs)
        // A list one row high: scrolling on recycles the first song's row for the third song
        // while the first song's cover look-up is under way.
        fun show(position: Int) {
            // EXACTLY specs force a list 1080 by 100, which fits only one row, so every scroll
            // swaps the row that is shown.
            val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
            list.scrollToPosition(position)
            list.measure(exactly(1080), exactly(100))
            list.layout(0, 0, 1080, 100)
        }
        show(0)
        val holder = list.findViewHolderForAdapterPosition(0)!!
        show(1)
        show(2)
        // The same holder that showed song 105 now shows song 102, while 105's look-up may still
        // be running.
        assertSame(holder, list.findViewHolderForAdapterPosition(2))
        // The look-up writes the found URL back into the first song's bean, which ends this wait.
        waitFor("the looked-up cover") { songs[0].imgUrl.isNotEmpty() }
        // Picasso hands a cover's one bitmap to every view that loads it.
        val covers = songs.map { ImageView(base).also { view -> Picasso.with(base).load(it.imgUrl).into(view) } }
        fun bitmap(view: ImageView) = (view.drawable as? BitmapDrawable)?.bitmap
        waitFor("the covers") { covers.all { it.drawable?.javaClass?.simpleName == "PicassoDrawable" } }
        // The recycled row must show song 102's bitmap, which Picasso shares with covers[2], and
        // not the cover found for song 105.
        assertSame(bitmap(covers[2]), bitmap(holder.itemView.findViewById(R.id.imagen)!!))
    }

    @Test
    fun aGenreListsItsSongsAndASongOpensTheViewer() {
        base.findViewById<View>(R.id.layout_categories)!!.performClick()
        // Six genres; row 0 is pop, whose list holds two songs.
        waitFor("genres") { list().adapter?.itemCount == 6 }
        tapRow(list(), 0)
        // A lambda with safe calls, because frameLayout_genrelist or its list may not exist until
        // the genre's songs arrive.
        val songs = { base.findViewById<View>(R.id.frameLayout_genrelist)!!.findViewById<RecyclerView>(R.id.recGenreList) }
        waitFor("pop songs") { songs()?.adapter?.itemCount == 2 }
        tapRow(songs()!!, 0)
        waitFor("the viewer") { shadowOf(base).peekNextStartedActivity() != null }
        val intent = shadowOf(base).nextStartedActivity
        assertEquals("Genersmusic", intent.getStringExtra("type"))
        assertEquals("102", intent.getStringExtra("id"))
    }

    @Test
    fun offlineTheCategoriesTabShowsTheOfflineTextAndNoGenres() {
        val app = RuntimeEnvironment.getApplication()
        // A null active network reads as offline; the broadcast tells listeners of the change, and
        // idleMain delivers it.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleMain()
        base.findViewById<View>(R.id.layout_categories)!!.performClick()
        idleMain()
        assertEquals(View.VISIBLE, base.findViewById<View>(R.id.offline)!!.visibility)
        // No genres were requested, so the list never got an adapter.
        assertNull(list().adapter)
    }
}
