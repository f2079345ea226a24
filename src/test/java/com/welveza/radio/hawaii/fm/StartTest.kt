/*
 * Runs the launch path under Robolectric: Splash's timed hand-off to Base, Base's tab bar,
 * rotation and back press, the Application's consent and ad setup, and the interstitial fallback.
 * No real time passes; the splash delay is crossed by idling the main looper for a fixed span.
 * Some checks read state that outlives one activity: AppRate's launch count, the rate_reminder
 * preferences, MyApplication's static consent fields and Constant.AdConfig. The test that turns a
 * static ad flag off turns it back on before it ends. Started intents are read from the shadows'
 * queues, and each read removes the entry it returns.
 */
package com.welveza.radio.hawaii.fm

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.welveza.radio.hawaii.fm.ActivityUtil.Base
import com.welveza.radio.hawaii.fm.ActivityUtil.Splash
import com.welveza.radio.hawaii.fm.FragmentUtil.FavoriteFragment
import com.welveza.radio.hawaii.fm.FragmentUtil.GenreFragment
import com.welveza.radio.hawaii.fm.FragmentUtil.HomeCategoryFragment
import com.welveza.radio.hawaii.fm.FragmentUtil.Setting
import com.welveza.radio.hawaii.fm.FragmentUtil.TopHitsFragment
import com.welveza.radio.hawaii.fm.FragmentUtil.TrendFragment
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.Utility.AppInterstitialAd
import com.welveza.radio.hawaii.fm.Utility.Utility
import com.google.android.gms.ads.MobileAds
import hotchemi.android.rate.AppRate
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.InternetReceiverMonitor

/** The app's start, as the README's start command runs it: it prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashGoesToBaseAfterItsDelayShowingTheHomeTab() {
        startDirectory()
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        // Right after setup nothing has been started; Base is expected only once the splash delay
        // has passed.
        assertNull(shadowOf(splash).nextStartedActivity)
        // Advances the paused main looper by 3.4 simulated seconds, which the test expects to be
        // past the splash delay, so the delayed hand-off runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(Base::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // Base is built from the very intent Splash started, so it sees whatever extras Splash put
        // in it.
        val base = Robolectric.buildActivity(Base::class.java, next).setup().get()
        val home = base.supportFragmentManager.findFragmentById(R.id.layout_container)
        // With no tab chosen yet, Base is expected to show HomeCategoryFragment in
        // layout_container.
        assertTrue(home is HomeCategoryFragment)
        assertEquals("Hawaii", home!!.requireView().findViewById<TextView>(R.id.txt_stationName)!!.text.toString())
        // Base's start counts the launch for both rate prompts (AppRate keeps the first context).
        assertEquals(rateLaunches() + 1, Robolectric.buildActivity(Base::class.java).setup().get().let { rateLaunches() })
        // The assert above reads AppRate's count, builds a second Base and reads the count again,
        // because Kotlin evaluates arguments left to right. Robolectric gives each test fresh
        // preferences, and this test has started Base twice, so rate_reminder's launches is
        // expected to be 2.
        assertEquals(2, base.getSharedPreferences("rate_reminder", 0).getInt("launches", 0))
        // Prints every text screenText finds under the decor view, joined with " | ", so the test
        // output shows what the screen holds.
        println("Screen: " + screenText(base.window.decorView).joinToString(" | "))
    }

    @Test
    fun splashWithExtraOneGoesToBaseAtOnceAndOneLeftDuringItsDelayOpensNothing() {
        // An extra named "i" with value 1 is expected to make Splash start Base during setup, with
        // no wait for the delay.
        val intent = Intent().putExtra("i", 1)
        val splash = Robolectric.buildActivity(Splash::class.java, intent).setup().get()
        assertEquals(Base::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        // This second Splash is paused, stopped and destroyed before its delay ends, so idling
        // past the delay must start nothing from it.
        val left = Robolectric.buildActivity(Splash::class.java).setup().pause().stop().destroy().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400))
        assertNull(shadowOf(left).nextStartedActivity)
    }

    @Test
    fun aRotatedBaseIsRecreatedOnItsHomeTabAndItsTabsStillWork() {
        val base = Robolectric.buildActivity(Base::class.java).setup()
        // Favourite is chosen before recreation, so finding Home afterwards shows that the chosen
        // tab is not restored.
        base.get().findViewById<View>(R.id.layout_favourite)!!.performClick()
        idleMain()
        // recreate() destroys the activity and builds a new instance from its saved state, as a
        // rotation does; the clicks below then only work if the new instance binds its tab
        // listeners again.
        val again = base.recreate().get()
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.layout_container) is HomeCategoryFragment)
        again.findViewById<View>(R.id.layout_favourite)!!.performClick()
        idleMain()
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.layout_container) is FavoriteFragment)
    }

    @Test
    fun eachTabShowsItsFragmentAndColoursItsLabelAndBackOpensTheLauncher() {
        val base = Robolectric.buildActivity(Base::class.java).setup().get()
        // mapOf keeps insertion order, so the tabs are clicked in this order and Home comes last,
        // which leaves Base on its start tab for the back press.
        val tabs = mapOf(
            R.id.layout_categories to (GenreFragment::class.java to R.id.txt_categories),
            R.id.layout_radio_trends to (TrendFragment::class.java to R.id.txt_radio_trends),
            R.id.layout_search to (TopHitsFragment::class.java to R.id.txt_search),
            R.id.layout_favourite to (FavoriteFragment::class.java to R.id.txt_favourite),
            R.id.layout_profile to (Setting::class.java to R.id.txt_profile),
            R.id.layout_home to (HomeCategoryFragment::class.java to R.id.txt_home)
        )
        // The selected label colour; every label except the clicked tab's must have some other
        // colour.
        val selected = base.getColor(R.color.colorPrimaryDark)
        for ((tab, shown) in tabs) {
            base.findViewById<View>(tab)!!.performClick()
            idleMain()
            assertEquals(shown.first, base.supportFragmentManager.findFragmentById(R.id.layout_container)!!.javaClass)
            for ((_, other) in tabs) {
                val colour = base.findViewById<TextView>(other.second)!!.currentTextColor
                // For each click, exactly one label has the selected colour, and it is the clicked
                // tab's label.
                assertEquals(other.second == shown.second, colour == selected)
            }
        }
        // Back on Base is expected to start the launcher's home screen rather than only finishing;
        // the MAIN action and HOME category confirm it.
        base.onBackPressed()
        val home = shadowOf(base).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun theApplicationStartsItsAppOpenAdWithoutConsentAndNeverMakesTheUsersDeviceATestDevice() {
        // Robolectric has already run MyApplication.onCreate before the test, with no consent
        // saved, so the first checks see that state.
        val app = RuntimeEnvironment.getApplication() as MyApplication
        assertFalse(MyApplication.consentGiven)
        assertTrue(app.appOpenAdInstance.loadRequested)
        assertTrue(InternetReceiverMonitor.getInstance() != null)

        // Saves an IAB TCF purpose-consent string into the default preferences; commit writes it
        // at once, so the onCreate below can read it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_PurposeConsents", "1111").commit()
        // A fixed ANDROID_ID gives deviceHash a known input.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        // onCreate is run a second time by hand, so consent and the device hash are worked out
        // again from the values just saved.
        app.onCreate()
        assertTrue(MyApplication.consentGiven)
        assertEquals(32, MyApplication.deviceHash!!.length)
        assertFalse(MobileAds.getRequestConfiguration()?.testDeviceIds.orEmpty().contains(MyApplication.deviceHash))
    }

    @Test
    fun anInterstitialWithNoAdLetsTheWaitingActionGoOnAndDisabledAdsShowNoLoadingDialog() {
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        var wentOn = false
        AppInterstitialAd.getInstance()!!.ShowInterstitialAd(object : AppInterstitialAd.AdClosedListener {
            override fun onAdDismissedFullScreenContent() {
                wentOn = true
            }
        })
        assertTrue(wentOn)
        assertFalse(splash.isFinishing)

        // showNativeAd is a static flag that outlives this test, so finally sets it back to true
        // even if the load throws.
        Constant.AdConfig.showNativeAd = false
        try {
            Utility.loadInterstitialAd(splash)
        } finally {
            Constant.AdConfig.showNativeAd = true
        }
        // Passes when no dialog was shown at all, or when the latest one is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    /**
     * Reads AppRate's launch count where the library keeps it: the private context field of the
     * instance AppRate.with returns, then that context's android_rate_pref_file preferences. The
     * check breaks if the library renames that field or those keys.
     */
    private fun rateLaunches(): Int {
        val context = AppRate::class.java.getDeclaredField("context").apply { isAccessible = true }
            .get(AppRate.with(RuntimeEnvironment.getApplication())) as Context
        return context.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0)
    }
}
