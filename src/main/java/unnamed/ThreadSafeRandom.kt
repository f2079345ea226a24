/*
 * Supplies a separate java.util.Random to each calling thread through a ThreadLocal, created on
 * that thread's first impl call.
 */
package unnamed

import java.util.Random

internal class ThreadSafeRandom : AbstractPlatformRandom() {
    // One Random instance per thread.
    private val storage: RandomStorage = RandomStorage()

    public override fun impl(): Random = storage.get()

    private class RandomStorage : ThreadLocal<Random>() {
        public override fun initialValue(): Random = Random()
    }
}
