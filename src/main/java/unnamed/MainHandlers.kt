/*
 * Builds a coroutine dispatcher on the main looper, backed by an asynchronous Handler where the
 * platform offers one. createHandler reaches Handler.createAsync by reflection on API 28 and
 * later. Below that it tries the hidden constructor that takes a Looper, a Callback and an async
 * flag, and it falls back to a plain Handler when that constructor does not exist. mainDispatcher
 * is created once, when the file's class is initialized.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Dispatcher backed by an async handler on the main looper, or `null` if it
 * could not be created.
 */
@JvmField
val mainDispatcher: HandlerDispatcher? = try {
    // Any Throwable here, such as a reflection failure, leaves the dispatcher null instead of
    // failing initialization.
    createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
} catch (e: Throwable) {
    null
}

@Volatile
private var choreographer: Choreographer? = null


fun createHandler(looper: Looper, async: Boolean): Handler {
    if (async) {
        if (Build.VERSION.SDK_INT >= 28) {
            // createAsync is static, so invoke is given a null receiver.
            return Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).invoke(null, looper) as Handler
        }
        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (ignored: NoSuchMethodException) {
            //fallback to the blocking version.
            return Handler(looper)
        }
        // Passes no callback and true for the async flag.
        return constructor.newInstance(looper, null, true)
    }
    return Handler(looper)
}
