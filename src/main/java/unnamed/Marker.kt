package unnamed

/**
 * Marks the screens that take part in the stream lists; StreamAdapter hands its listener on as one.
 */
interface Marker
