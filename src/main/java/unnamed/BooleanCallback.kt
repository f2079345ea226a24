/*
 * A single-method listener for a true or false result.
 */
package unnamed

/**
 * Receives one yes or no answer.
 */
interface BooleanCallback {
    fun onResult(res: Boolean)
}
