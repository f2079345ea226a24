/*
 * Keeps at most one loaded interstitial, together with the activity it was loaded for. init must
 * run before ShowInterstitialAd can show anything. Each show takes the ad, and dismissing it runs
 * the waiting action and then loads the next ad on the same activity.
 */
package com.welveza.radio.hawaii.fm.Utility

import android.app.Activity
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.welveza.radio.hawaii.fm.R

/**
 * One interstitial for the whole process: init loads it, ShowInterstitialAd shows it and lets the
 * waiting action go on once it is closed. With no ad loaded the action goes on at once.
 */
class AppInterstitialAd private constructor() {

    interface AdClosedListener {
        fun onAdDismissedFullScreenContent()
    }

    private var activity: Activity? = null
    private var interstitialAd: InterstitialAd? = null

    /**
     * Each call replaces the stored activity and starts a new load; the ad arrives later, in the
     * callback.
     */
    fun init(activity: Activity) {
        this.activity = activity
        InterstitialAd.load(
            activity, activity.resources.getString(R.string.admob_inters_id), Utility.RequestAdmob(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    this@AppInterstitialAd.interstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    interstitialAd = null
                }
            })
    }

    fun ShowInterstitialAd(listener: AdClosedListener) {
        val ad = interstitialAd
        val shownOn = activity
        if (ad == null || shownOn == null) {
            listener.onAdDismissedFullScreenContent()
            return
        }
        // Cleared before showing, so one ad is never shown twice; a second call made during
        // display runs its action at once.
        interstitialAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                listener.onAdDismissedFullScreenContent()
                // The listener runs before the reload, so the action never waits for a new ad.
                init(shownOn)
            }
        })
        ad.show(shownOn)
    }

    companion object {
        private var instance: AppInterstitialAd? = null

        @Synchronized
        fun getInstance(): AppInterstitialAd? {
            // @Synchronized makes the check and the creation one step, so all threads share one
            // instance.
            if (instance == null) instance = AppInterstitialAd()
            return instance
        }
    }
}
