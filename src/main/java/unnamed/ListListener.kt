/*
 * A no-argument callback that RadioStationAdapter sends after each setItems.
 */
package unnamed

/**
 * Told when a list has been shown.
 */
interface ListListener {
    fun onListEvent()
}
