/*
 * Drives two screens under Robolectric and checks the intents they start, not any real screen
 * change. The profile test clicks Base's profile tab and then taps share, rate and privacy in
 * turn, reading each started intent. It then flips the overlay switch and checks the for-result
 * request. The grid test puts one known item into ArtistStream's grid and lays the grid out so
 * that row exists. It taps the row's cover and checks that Viewer was started and that the static
 * Constant.globalObject was filled from the grid.
 */
package com.welveza.radio.hawaii.fm

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.welveza.radio.hawaii.fm.ActivityUtil.ArtistStream
import com.welveza.radio.hawaii.fm.ActivityUtil.Base
import com.welveza.radio.hawaii.fm.ActivityUtil.Viewer
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.ObjectUtil.DataObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The profile tab's settings and the stream grid that hands its list to the player. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun theProfileTabSharesRatesOpensThePrivacyPageAndAsksForTheOverlay() {
        val base = Robolectric.buildActivity(Base::class.java).setup().get()
        base.findViewById<View>(R.id.layout_profile)!!.performClick()
        idleMain()
        // nextStartedActivity removes the intent it returns from the shadow's queue, so each call
        // sees only its own tap's intent; a tap that starts nothing makes tapped throw at its
        // return, since its declared type is non-null.
        fun tapped(id: Int): Intent {
            base.findViewById<View>(id)!!.performClick()
            return shadowOf(base).nextStartedActivity
        }
        assertEquals(Intent.ACTION_SEND, tapped(R.id.layout_share).action)
        assertEquals("market://details?id=com.welveza.radio.hawaii.fm", tapped(R.id.layout_rate).dataString)
        assertEquals(base.getString(R.string.privacy_policy_url), tapped(R.id.layout_privacy).dataString)
        // CompoundButton calls its change listener only when the value actually changes, so this
        // step needs the switch to start unchecked; the listener is then expected to start the
        // overlay settings screen for a result.
        base.findViewById<SwitchCompat>(R.id.switch_enable)!!.isChecked = true
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(base).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun aStreamTappedInTheArtistGridOpensThePlayerOnThatStream() {
        val artist = Robolectric.buildActivity(ArtistStream::class.java,
            Intent().putExtra(Constant.IntentExtras.artistNameKey, "Kai")).setup().get()
        val grid = artist.findViewById<RecyclerView>(R.id.recycler_view_categories)!!
        @Suppress("UNCHECKED_CAST")
        val items = (grid.adapter as unnamed.StreamAdapter).items!!
        // The adapter's own list is cleared and refilled in place, so the grid holds exactly one
        // known item at position 0 whatever the activity loaded; the notify call makes the adapter
        // rebind it.
        items.clear()
        items.add(DataObject().setTitle("Island Breeze").setArtistName("Kai"))
        grid.adapter!!.notifyDataSetChanged()
        // A RecyclerView creates view holders only when laid out, so without these two calls
        // findViewHolderForAdapterPosition(0) gives null; measure(0, 0) passes UNSPECIFIED specs,
        // and the layout gives the row a 1080 by 1920 frame.
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cover_radio)!!.performClick()
        // The cover tap is expected to start Viewer and to copy the grid's list into
        // Constant.globalObject, with the tapped index, here 0, as its position.
        assertEquals(Viewer::class.java.name, shadowOf(artist).nextStartedActivity.component!!.className)
        assertEquals("Island Breeze", (Constant.globalObject.objectArrayList[0] as DataObject).title)
        assertTrue(Constant.globalObject.position == 0)
    }
}
