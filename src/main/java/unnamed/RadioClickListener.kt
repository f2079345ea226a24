/*
 * A callback interface that passes the tapped trending station and its list position.
 */
package unnamed

import com.welveza.radio.hawaii.fm.ObjectUtil.RadioTrendsPojo

/**
 * Told which trending station was tapped.
 */
interface RadioClickListener {
    fun onStationClick(radio: RadioTrendsPojo.Radio?, position: Int)
}
