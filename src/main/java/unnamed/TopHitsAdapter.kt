package unnamed

/**
 * The top hits list is the song list: a row per song, an ad row per null entry.
 */
typealias TopHitsAdapter = SongAdapter
