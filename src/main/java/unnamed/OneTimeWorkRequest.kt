@file:Suppress("INVISIBLE_ABSTRACT_MEMBER_FROM_SUPER", "INVISIBLE_ABSTRACT_MEMBER_FROM_SUPER_ERROR")

package unnamed

import android.os.Build
import androidx.work.ListenableWorker
import androidx.work.OverwritingInputMerger

class OneTimeWorkRequest(builder: Builder) : km2(
        builder.e(),
        builder.h(), builder.f()
) {

    /**
     * A builder for [OneTimeWorkRequest]s.
     */
    class Builder(workerClass: Class<out ListenableWorker>) : km2.a<Builder, OneTimeWorkRequest>(workerClass) {

        init {
            // One time work requests merge their inputs with OverwritingInputMerger.
            h().inputMergerClassName = OverwritingInputMerger::class.java.name
        }

        /**
         * Returns this so chained calls keep the concrete Builder type.
         */
        public override fun g(): Builder {
            return this
        }

        /**
         * @return A [OneTimeWorkRequest] based on the configuration of this [Builder].
         */
        override fun c(): OneTimeWorkRequest {
            // Only checked on API 23 (M) and above. If the check fails, building throws instead of
            // returning a request, so invalid combinations fail when the request is built.
            if (d() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (h().constraints.requiresDeviceIdle()) {
                    throw IllegalArgumentException("Cannot set backoff criteria on an idle mode job")
                }
            }
            return OneTimeWorkRequest(this)
        }
    }

    companion object {

        /**
         * @param workerClass The [ListenableWorker] class to run
         * @return A [OneTimeWorkRequest] for the [ListenableWorker] class to run
         */
        @JvmStatic
        fun create(workerClass: Class<out ListenableWorker>): OneTimeWorkRequest {
            // Builds with the defaults of a new Builder, including OverwritingInputMerger.
            return Builder(workerClass).b()
        }
    }
}
