package unnamed

import java.util.Random as JavaRandom
import kotlin.random.Random

/**
 * A Kotlin [Random] whose numbers come from the java.util.Random that [c] gives.
 */
abstract class p : Random() {
    abstract fun c(): JavaRandom

    override fun nextBits(bitCount: Int): Int = (c().nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    override fun nextInt(): Int = c().nextInt()

    override fun nextInt(until: Int): Int = c().nextInt(until)

    override fun nextLong(): Long = c().nextLong()

    override fun nextBoolean(): Boolean = c().nextBoolean()

    override fun nextDouble(): Double = c().nextDouble()

    override fun nextFloat(): Float = c().nextFloat()

    override fun nextBytes(array: ByteArray): ByteArray = array.also { c().nextBytes(it) }
}
