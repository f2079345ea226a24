@file:Suppress("INVISIBLE_ABSTRACT_MEMBER_FROM_SUPER", "INVISIBLE_ABSTRACT_MEMBER_FROM_SUPER_ERROR")

package unnamed

import android.os.Build
import androidx.work.ListenableWorker
import androidx.work.OverwritingInputMerger

class OneTimeWorkRequest(builder: Builder) : OpenWorkRequest(
        builder.id,
        builder.workSpec, builder.tags
) {

    /**
     * A builder for [OneTimeWorkRequest]s.
     */
    class Builder(workerClass: Class<out ListenableWorker>) : OpenWorkRequest.Builder<Builder, OneTimeWorkRequest>(workerClass) {

        init {
            // One time work requests merge their inputs with OverwritingInputMerger.
            workSpec.inputMergerClassName = OverwritingInputMerger::class.java.name
        }

        /**
         * Returns this so chained calls keep the concrete Builder type.
         */
        public override fun self(): Builder {
            return this
        }

        /**
         * @return A [OneTimeWorkRequest] based on the configuration of this [Builder].
         */
        override fun buildRequest(): OneTimeWorkRequest {
            // Only checked on API 23 (M) and above. If the check fails, building throws instead of
            // returning a request, so invalid combinations fail when the request is built.
            if (backoffCriteriaSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (workSpec.constraints.requiresDeviceIdle()) {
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
            return Builder(workerClass).build()
        }
    }
}
