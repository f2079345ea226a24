/*
 * Sets up process-wide services at startup: a crash handler, a connectivity monitor, an IP lookup,
 * a consent check and Google Mobile Ads. The consent result chooses the ad path. With consent, it
 * derives deviceHash from the MD5 of ANDROID_ID and initializes ads with onAdsInitComplete.
 * Without consent, it initializes with onAdsInitFallback and creates an app-open ad manager given
 * a list of activity classes. The instance is held in a companion field for getInstance, and
 * attachBaseContext, which runs before onCreate, installs LocaleHelper.
 */
package com.welveza.radio.hawaii.fm

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.provider.Settings
import com.welveza.radio.hawaii.fm.ActivityUtil.AllRadioStationsActivity
import com.welveza.radio.hawaii.fm.ActivityUtil.AllRadioStationsListActivity
import com.welveza.radio.hawaii.fm.ActivityUtil.ArtistStream
import com.welveza.radio.hawaii.fm.ActivityUtil.Base
import com.welveza.radio.hawaii.fm.ActivityUtil.CategorizedStream
import com.welveza.radio.hawaii.fm.ActivityUtil.RadioTrendActivity
import com.welveza.radio.hawaii.fm.ActivityUtil.SingleViewer
import com.welveza.radio.hawaii.fm.ActivityUtil.Viewer
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.google.android.gms.ads.MobileAds
import com.lazygeniouz.aoa.AppOpenAdManager
import com.nitesh.ipinfo.lib.GeoServices
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import com.lazygeniouz.aoa.AdPlacement
import com.google.android.gms.ads.AdRequest
import com.lazygeniouz.aoa.AppOpenAdParams
import unnamed.ConsentChecker
import unnamed.CrashHandler
import com.google.android.gms.ads.InitializationStatus
import unnamed.InternetReceiverMonitor
import unnamed.LocaleHelper
import com.google.android.gms.ads.RequestConfiguration

class MyApplication : Application() {

    lateinit var appOpenAdInstance: AppOpenAdManager

    init {
        // Set at construction so getInstance works even before onCreate runs.
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Installed first so that exceptions thrown later in this setup reach the handler.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())

        InternetReceiverMonitor.getInstance()?.register(this)

        // The IP lookup callback ignores its result. If either call throws, consentGiven keeps its
        // prior value, which is false in a fresh process.
        try {
            GeoServices.getInstance().getIpInfo { ipInfo, error -> }
            consentGiven = ConsentChecker.check(this)
        }catch (e : Exception){
            e.printStackTrace()
        }
        // Copies the banner id into shared configuration for other code to read.
        Constant.AdConfig.adId = resources.getString(R.string.admob_banner_id)
        if (consentGiven) {
            // deviceHash stays null when consent is absent; with consent, it is 32 hex characters
            // from the 16-byte digest.
            deviceHash = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).md5Hex().uppercase()

        }

        if (consentGiven) {
            MobileAds.initialize(this) { onAdsInitComplete(it) }
            // In a debuggable build only, the hashed device id is passed as the only entry in the
            // test device id list; a user's device is never made a test device.
            if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) MobileAds.setRequestConfiguration(
                RequestConfiguration.Builder()
                    .setTestDeviceIds(listOf(deviceHash))
                    .build()
            )
        }else{
            MobileAds.initialize(this) { onAdsInitFallback(it) }
        }


        // Only this branch initializes the lateinit appOpenAdInstance, so reading it after consent
        // was given throws UninitializedPropertyAccessException.
        if(!consentGiven){

            val actionActivityList = arrayListOf<Class<*>>()

            // All eight activity classes below are passed as the last AppOpenAdParams argument.
            actionActivityList.add(AllRadioStationsActivity::class.java)
            actionActivityList.add(AllRadioStationsListActivity::class.java)
            actionActivityList.add(CategorizedStream::class.java)
            actionActivityList.add(RadioTrendActivity::class.java)
            actionActivityList.add(SingleViewer::class.java)
            actionActivityList.add(Viewer::class.java)
            actionActivityList.add(Base::class.java)
            actionActivityList.add(ArtistStream::class.java)

            appOpenAdInstance = AppOpenAdManager.get(
                this,
                AppOpenAdParams(
                    AdPlacement.DEFAULT,
                    resources.getString(R.string.admob_apopen_id),
                    AdRequest.Builder().build(),
                    null,
                    null,
                    actionActivityList
                )
            )
            appOpenAdInstance.loadAppOpenAd()
        }
    }

    /**
     * Formats each digest byte as two uppercase hex digits, for example 10 becomes "0A". It
     * returns an empty string if MD5 is unavailable.
     */
    fun String.md5Hex(): String = try {
        MessageDigest.getInstance("MD5")
            .digest(toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02X".format(it) }
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super so the base context is attached before LocaleHelper uses this
        // application.
        LocaleHelper.install(this)
    }

    companion object {
        var adsAllowed : Boolean = false
        /**
         * Lives in the companion so other classes can read the consent result without a context.
         */
        var consentGiven = false
        private lateinit var instance: MyApplication
        fun onAdsInitComplete(status: InitializationStatus) {}
        fun onAdsInitFallback(status: InitializationStatus) {}
        var deviceHash: String? = null
        @Synchronized
        fun getInstance(): MyApplication {
            return instance
        }
    }
}
