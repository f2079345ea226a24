package com.welveza.radio.hawaii.fm

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.welveza.radio.hawaii.fm.ActivityUtil.Base
import com.welveza.radio.hawaii.fm.ActivityUtil.Splash
import com.welveza.radio.hawaii.fm.FragmentUtil.HomeCategoryFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start, as the README's start command runs it: it prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashGoesToBaseAfterItsDelayShowingTheHomeTab() {
        startDirectory()
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(Base::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val base = Robolectric.buildActivity(Base::class.java, next).setup().get()
        val home = base.supportFragmentManager.findFragmentById(R.id.layout_container)
        assertTrue(home is HomeCategoryFragment)
        assertEquals("Hawaii", home!!.requireView().findViewById<TextView>(R.id.txt_stationName)!!.text.toString())
        println("Screen: " + screenText(base.window.decorView).joinToString(" | "))
    }

    @Test
    fun splashWithExtraOneGoesToBaseAtOnce() {
        val intent = Intent().putExtra("i", 1)
        val splash = Robolectric.buildActivity(Splash::class.java, intent).setup().get()
        assertEquals(Base::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
