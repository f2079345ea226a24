package unnamed

import android.os.Build

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.impl.Scheduler
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.workers.ConstraintTrackingWorker

/**
 * Adds constraint tracking behavior for {@link ConstraintTrackingWorker}.
 */
fun addConstraintTracking(workSpec: WorkSpec): WorkSpec {
    val constraints: Constraints = workSpec.constraints
    val workerClassName: String = workSpec.workerClassName
    // Don't modify the workerClassName if it is already a ConstraintTrackingWorker
    if (!ConstraintTrackingWorker::class.java.name.equals(workerClassName)) {
        if (constraints.requiresBatteryNotLow() || constraints.requiresStorageNotLow()) {
            // The real worker class travels in the input under this key so
            // ConstraintTrackingWorker can run it later; existing input values are kept.
            val newInput: Data = Data.Builder()
                    .putAll(workSpec.input)
                    .putString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME", workerClassName)
                    .build()
            val name = ConstraintTrackingWorker::class.java.name
            // copy changes only the class name and input; all other spec fields are kept.
            return workSpec.copy(workerClassName = name, input = newInput)
        }
    }
    return workSpec
}

/**
 * Whether or not this list of schedulers have an instance of `className`.
 */
private fun hasSchedulerClass(
        schedulers: List<Scheduler>,
        className: String
): Boolean {
    try {
        // Looked up by name, so a class absent from the app yields false instead of a failure.
        val clazz: Class<*> = Class.forName(className)
        for (scheduler in schedulers) {
            // isAssignableFrom also matches subclasses of the named scheduler.
            if (clazz.isAssignableFrom(scheduler.javaClass)) {
                return true
            }
        }
    } catch (ignore: ClassNotFoundException) {
    }
    return false
}

/**
 * Applies the known workarounds for [WorkSpec]s in the presence of various {@link
 * Scheduler}s.
 */
fun applySchedulerWorkaround(
        schedulers: List<Scheduler>,
        workSpec: WorkSpec
): WorkSpec {
    val current: WorkSpec = workSpec
    val apiLevel = Build.VERSION.SDK_INT
    // Constraint tracking is added on API 23-25, and on API 22 and below when the GcmScheduler is in use.
    return if (23 <= apiLevel && apiLevel < 26) {
        addConstraintTracking(workSpec)
    } else if (apiLevel <= 22 && hasSchedulerClass(schedulers, "androidx.work.impl.background.gcm.GcmScheduler")) {
        addConstraintTracking(workSpec)
    } else {
        current
    }
}
