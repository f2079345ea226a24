/*
 * A callback interface that reports a tapped entry by its section and by its position within that
 * section.
 */
package unnamed

/**
 * Told which entry of which home section was tapped.
 */
interface HomeItemListener {
    fun onItemClicked(section: Int, position: Int)
}
