package unnamed

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Ad listener used while loading native ads; load failures are passed on to the base listener.
 */
class AdLoadFailureListener : AdListener() {
    /**
     * Only forwards to the base listener; nothing here logs or retries the failed load.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
    }
}
