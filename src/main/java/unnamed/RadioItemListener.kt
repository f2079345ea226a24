/*
 * Two callbacks, each handed the tapped station and its position, and an implementer handles both.
 */
package unnamed

import com.welveza.radio.hawaii.fm.ObjectUtil.RadioObj

/**
 * Told which favourite was tapped, on its cover or on its name.
 */
interface RadioItemListener {
    fun onFavouriteClicked(obj: RadioObj?, position: Int)

    fun onPlayClicked(obj: RadioObj?, position: Int)
}
