// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The SDK's AdListener also has onAdLoaded, onAdOpened, onAdClicked and onAdClosed.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
