/*
 * A process-wide slot for one JSON string: each set replaces the last value, and it is null until
 * set.
 */
package unnamed

/**
 * The playlist, as JSON, that a list screen hands to the player screen.
 */
object PlaylistStore {
    private var playlistJson: String? = null

    fun getPlaylistJson() = playlistJson

    fun setPlaylistJson(json: String?) {
        playlistJson = json
    }
}
