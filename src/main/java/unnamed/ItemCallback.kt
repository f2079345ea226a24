/*
 * Reports a tapped station row; StreamAdapter calls it when its listener is one.
 */
package unnamed

import com.welveza.radio.hawaii.fm.ObjectUtil.RadioObj

/**
 * Told which station row was tapped in a stream list.
 */
interface ItemCallback : Marker {
    fun onRadioSelected(item: RadioObj?, position: Int)
}
