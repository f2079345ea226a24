/*
 * Keeps a failing cancellation handler from throwing into its caller. Both entry points run
 * through guarded, which wraps any throwable in a RuntimeException and passes it to
 * handleCoroutineException with the stored context.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

/**
 * A handler installed to run when a continuation is cancelled.
 */
fun interface CancelCallback {
    fun invoke(cause: Throwable?)
}

/**
 * Runs a continuation's cancellation handlers; a handler that throws does not stop the others, and
 * its exception goes to the coroutine exception handling of [context].
 */
class CancellationDispatcher(private val context: CoroutineContext) {

    fun invokeCancelHandler(handler: CancelCallback, cause: Throwable?) = guarded { handler.invoke(cause) }

    fun invokeOnCancellation(onCancellation: (cause: Throwable) -> Unit, cause: Throwable) = guarded { onCancellation(cause) }

    @OptIn(InternalCoroutinesApi::class)
    private inline fun guarded(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            handleCoroutineException(context, RuntimeException("Exception in a cancellation handler", e))
        }
    }
}
