/*
 * Gives the inclusive index range of a list, so an empty list gives 0 to -1.
 */
package unnamed

/**
 * The first and last index of a list; end is below start for an empty list.
 */
data class IndexRange(val start: Int, val end: Int)

object IndexRanges {
    fun of(list: List<*>) = IndexRange(0, list.size - 1)
}
