/*
 * Logs first and then delegates, so the earlier handler still decides what happens to the process.
 */
package unnamed

import android.util.Log

/**
 * Logs an uncaught exception, then hands it on to the handler that was installed before.
 */
class CrashHandler : Thread.UncaughtExceptionHandler {
    /**
     * Captured when the instance is built, so it is whatever handler was installed at that moment;
     * with none, the exception is only logged.
     */
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("CrashHandler", "Uncaught exception in ${thread.name}", throwable)
        previous?.uncaughtException(thread, throwable)
    }
}
