/*
 * Both methods do nothing by default, so an implementer overrides only the callback its list
 * reports.
 */
package unnamed

import com.welveza.radio.hawaii.fm.ObjectUtil.RadioCategoryPojo
import com.welveza.radio.hawaii.fm.ObjectUtil.RadioObj

/**
 * Told which row was tapped: a category in the category grid, or a station in a stream list. A
 * screen overrides the one its list gives.
 */
interface ItemClickListener : Marker {
    fun onItemClick(item: RadioCategoryPojo?, position: Int) {}

    fun onItemSelected(`object`: RadioObj?, position: Int) {}
}
