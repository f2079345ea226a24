/*
 * Groups the app's stateless helpers (logging, resource lookup, keyboard hiding, string checks,
 * store and share intents, pixel conversion) with the AdMob interstitial flows in one singleton
 * object. The two interstitial functions follow the same path: they check
 * Constant.AdConfig.showNativeAd, show a loading dialog, request an ad with the unit id from
 * resources and RequestAdmob(), and then dismiss the dialog in whichever load callback fires. On
 * success they show the ad at once. The only shared mutable state is radioManager, which lives as
 * long as the process.
 */
package com.welveza.radio.hawaii.fm.Utility

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.PlayerUtil.RadioConnection
import com.welveza.radio.hawaii.fm.R
import com.google.android.gms.ads.AdRequest
import androidx.core.content.ContextCompat
import unnamed.FontProvider
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.LoadAdError
import unnamed.LoadingDialog

object Utility {

    /**
     * This holds one connection for the whole process. Assign null to drop it.
     */
    @SuppressLint("StaticFieldLeak")
    var radioManager: RadioConnection? = null

    // Logs the string in chunks of 2000 characters.
    fun extraData(tag: String?, longString: String?) {
        // The loop runs length / 2000 + 1 times. For 4500 characters it logs [0, 2000), [2000,
        // 4000) and then the rest from 4000. A null longString throws at the !! below.
        var i = 0
        while (i <= longString!!.length / 2000) {
            val max: Int = 2000 * (i + 1)
            // The last pass can reach past the end, so it takes the remainder instead of a fixed
            // slice.
            if (max >= longString.length) {
                val substring = longString.substring(2000 * i)
                Log.e(tag, substring)
            } else {
                val substring = longString.substring(2000 * i, max)
                Log.e(tag, substring)
            }
            i++
        }
    }

    /**
     * A null context throws at the !!. The declared Int? result is never null here.
     */
    fun getColourFromRes(context: Context?, colourRes: Int): Int? {
        return ContextCompat.getColor(context!!, colourRes)
    }

    fun hideKeyboard(context: Context?, editText: EditText?) {
        // With a null context the safe call yields null and the non-null cast throws, so callers
        // must pass a context.
        val inputMethodManager =
            context?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(editText?.windowToken, 0)
    }

    fun isAndroid12(): Boolean {
        // Build.VERSION_CODES.S is API 31, so this is true on Android 12 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    // Blank strings and the literal "null" (after trimming) count as empty.
    fun isEmptyString(str: String?): Boolean {
        if (str == null) {
            return true
        }
        var i = 0
        var startFound = false
        var length = str.length - 1
        while (i <= length) {
            // Characters with code 32 or below count as blank. startFound turns true at the first
            // non-blank from the left, and from then on trimming moves in from the right end instead.
            val blank = str[if (startFound) length else i].code <= 32
            if (!startFound) {
                if (!blank) {
                    startFound = true
                } else {
                    i++
                }
            } else if (!blank) {
                break
            } else {
                length--
            }
        }
        // i and length now bound the trimmed text. For " null " the loop ends with i = 1 and
        // length = 4, which gives "null" and so true.
        return str.subSequence(i, length + 1).toString() == "null" || str.subSequence(
            i,
            length + 1
        ).toString().isEmpty()
    }

    fun isLocked(i: Int): Boolean {
        // True for every nonzero multiple of 25, such as 25, 50 or -25. It is false for 0 and for
        // 24.
        return i % 25 == 0 && i != 0
    }

    fun loadInterstitialAd(activity: Activity?) {
        var interstitialAd: InterstitialAd? = null
        // The dialog is built before the ad flag is checked, so it is created even when the
        // function returns early.
        val loadingDialog =
            LoadingDialog.Builder(activity).setDialogSize(100).setTextColor(Color.WHITE).setMessage(
                getStringFromRes(activity, R.string.load_ad)
            ).setTypeface(
                FontProvider.getTypeface(activity)
            ).setBackgroundColor(Color.DKGRAY).build()
        // Disabled ads return before the dialog is shown; once shown, only the load callbacks
        // below dismiss it.
        if (!Constant.AdConfig.showNativeAd) {
            return
        }
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.show()
        val fullScreenContentCallback = object : FullScreenContentCallback() {
        }
        // The cast throws when activity is null. The ad unit id comes from the admob_inters_id
        // string resource.
        InterstitialAd.load(
            activity as Activity,
            activity.resources.getString(R.string.admob_inters_id),
            RequestAdmob(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Unlike showInterstitialAd, this logs only a fixed message and drops the
                    // LoadAdError details.
                    Logger("Interstitial Ads", "Error")
                    if (loadingDialog != null && loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                }

                override fun onAdLoaded(loadedAd: InterstitialAd) {
                    if (loadingDialog != null && loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                    // interstitialAd is local to this call, so the loaded ad is not kept after the
                    // callback returns.
                    interstitialAd = loadedAd
                    loadedAd.show(activity)
                    interstitialAd?.setFullScreenContentCallback(fullScreenContentCallback)
                }
            })
    }

    fun rateApp(context: Context?) {
        // The market: scheme targets an installed store app. If nothing handles it, the catch
        // below opens the web listing.
        val parse = Uri.parse("market://details?id=" + context?.packageName)
        val intent = Intent("android.intent.action.VIEW", parse)
        // NO_HISTORY keeps the store page off the back stack. NEW_DOCUMENT with MULTIPLE_TASK
        // opens it in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            context?.startActivity(intent)
        } catch (unused: ActivityNotFoundException) {
            // This fallback start sits outside the try, so a failure here reaches the caller.
            context?.startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context?.packageName)
                )
            )
        }
    }

    fun shareApp(context: Context?) {
        val packageName = context?.packageName
        val intent = Intent()
        intent.setAction("android.intent.action.SEND")
        // NEW_TASK lets a non-Activity context such as an application context start the share
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The message joins the app_name resource with the public store URL built from the package
        // name.
        intent.putExtra(
            "android.intent.extra.TEXT",
            "Check out " + getStringFromRes(
                context,
                R.string.app_name
            ) + " app at: http://play.google.com/store/apps/details?id=" + packageName
        )
        intent.setType("text/plain")
        context?.startActivity(intent)
    }

    /**
     * Same share intent as above, but the caller supplies the whole text.
     */
    fun shareApp(
        context: Context?,
        text: String?
    ) {
        val intent = Intent()
        intent.setAction("android.intent.action.SEND")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("android.intent.extra.TEXT", text)
        intent.setType("text/plain")
        context?.startActivity(intent)
    }

    fun showInterstitialAd(activity: Activity?, loadingDialog: LoadingDialog?) {
        var interstitialAd: InterstitialAd? = null
        // Like loadInterstitialAd, this returns before showing the caller's dialog, so disabled
        // ads leave it hidden.
        if (!Constant.AdConfig.showNativeAd) {
            return
        }
        // This uses the caller's dialog, which may be null. The callbacks below dismiss it only if
        // it is still showing.
        loadingDialog?.show()
        val fullScreenContentCallback = object : FullScreenContentCallback() {
        }
        InterstitialAd.load(
            activity as Activity,
            activity.resources.getString(R.string.admob_inters_id),
            RequestAdmob(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Logger("Interstitial Ads", "Error $loadAdError")
                    if (loadingDialog != null && loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                }

                override fun onAdLoaded(loadedAd: InterstitialAd) {
                    if (loadingDialog != null && loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                    interstitialAd = loadedAd
                    loadedAd.show(activity)
                    interstitialAd?.setFullScreenContentCallback(fullScreenContentCallback)
                }
            })
    }

    fun getStringFromRes(context: Context?, stringRes: Int): String? {
        // Resource id 0 is never a valid resource, so it returns null here instead of letting
        // getString fail.
        if (context == null || stringRes == 0) {
            return null
        }
        return context.resources.getString(stringRes)
    }

    fun Logger(tag: String?, message: String?) {
        // Logs at error level. A null message throws at the !!.
        Log.e(tag, message!!)
    }

    @SuppressLint("VisibleForTests")
    fun RequestAdmob(): AdRequest {
        return AdRequest.Builder().build()
    }

    fun Toaster(context: Context?, text: String?, length: Int) {
        // length is passed straight to Toast, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, text, length).show()
    }

    fun dpToPx(dp: Int): Int {
        // This uses the system display density and truncates the result. For example, 10 dp at
        // density 2.625 gives 26.25, which becomes 26 px.
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }
}
