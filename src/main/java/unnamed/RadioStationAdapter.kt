/*
 * Adapts CellAdapter to trending radios. bind shows the name and hands the image URL to
 * ImageLoader, cell clicks go to the station listener, and setItems adds a list-shown signal.
 * Either listener may be null.
 */
package unnamed

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.welveza.radio.hawaii.fm.ObjectUtil.RadioTrendsPojo

/**
 * Trending stations; a tap goes to the click listener, and each new list is told to the list
 * listener.
 */
class RadioStationAdapter(
    activity: Activity,
    items: List<RadioTrendsPojo.Radio?>,
    private val clickListener: RadioClickListener?,
    private val listListener: ListListener?
) : CellAdapter<RadioTrendsPojo.Radio>(activity, items) {

    override fun bind(item: RadioTrendsPojo.Radio, name: TextView?, image: ImageView?) {
        name?.text = item.name
        ImageLoader.load(image, item.imageUrl)
    }

    override fun onCellClick(item: RadioTrendsPojo.Radio, position: Int) {
        clickListener?.onStationClick(item, position)
    }

    override fun setItems(list: List<RadioTrendsPojo.Radio?>) {
        // The base list is replaced first, so the listener runs after the new items are in place.
        super.setItems(list)
        listListener?.onListEvent()
    }
}
