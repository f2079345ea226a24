/*
 * All three methods share one lazily built Retrofit, and getRadioService makes a RadioApi from it
 * on each call.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit

/**
 * Hands out the one Retrofit for the radio directory. Answers are delivered on the main thread.
 */
class RetrofitBuilder {
    fun build(): Retrofit? = retrofit

    fun getRetrofit(): Retrofit? = retrofit

    fun getRadioService(): RadioApi? = retrofit.create(RadioApi::class.java)

    companion object {
        private val retrofit: Retrofit by lazy {
            val mainHandler = Handler(Looper.getMainLooper())
            // Callbacks of enqueued calls are posted to the main looper. No converter is added,
            // which fits RadioApi's ResponseBody results.
            Retrofit.Builder().baseUrl(AppConfig.baseUrl).callbackExecutor { mainHandler.post(it) }.build()
        }
    }
}
