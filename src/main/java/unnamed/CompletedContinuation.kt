/*
 * Carries a resumed continuation's result with optional cancellation callbacks, and passes each
 * present callback to a dispatcher together with the cancellation cause.
 */
package unnamed

@PublishedApi
internal data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: CancelCallback? = null,
    @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    /**
     * Only a non-null cancelCause marks this value cancelled.
     */
    fun isCancelled(): Boolean = cancelCause != null

    /**
     * Invokes all installed handlers.
     */
    fun invokeHandlers(dispatcher: CancellationDispatcher, cause: Throwable) {
        cancelHandler?.let { dispatcher.invokeCancelHandler(it, cause) }
        onCancellation?.let { dispatcher.invokeOnCancellation(it, cause) }
    }
}
