package com.welveza.radio.hawaii.fm.ActivityUtil

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

import com.welveza.radio.hawaii.fm.R
import com.welveza.radio.hawaii.fm.Utility.AppInterstitialAd

import unnamed.Marker

/**
 * Extra "i" set to 1 skips the delay and the interstitial init; when the extra is missing it falls
 * back to 0, which takes the delayed path.
 */
class Splash : AppCompatActivity(),Marker {
    private var launchFlag:Int = 0
    private val TAG: String = Splash::class.java.getName()
    // Adjust delay here to match your desired splash duration
    private var SPLASH_DELAY_MILLIS: Long = 3400
    private val handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        try {
            val intent = intent
            launchFlag = intent.getIntExtra("i", 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if(launchFlag==1){
            // Navigate immediately without delay
            navigateToBase()
        }
        else{
            // getInstance() is asserted non-null, so a null result throws here.
            val ini: AppInterstitialAd = AppInterstitialAd.getInstance()!!
            ini.init(this@Splash)
            // Posted to the main looper so navigation runs on the UI thread 3400 ms later.
            handler.postDelayed({
                // Navigate to Base after the specified delay
                navigateToBase()
            }, SPLASH_DELAY_MILLIS)
        }



    }

    /**
     * A splash left or recreated before its delay ends drops its pending navigation; a recreated
     * one posts its own.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    private fun navigateToBase() {
        val i = Intent(this@Splash, Base::class.java)
        startActivity(i)
        // Finishing removes the splash from the back stack, so Back from Base does not return
        // here.
        finish()
    }
}
