/*
 * Binds each category's name and image into CellAdapter's cells and forwards taps with the adapter
 * position. Null entries become ad rows in CellAdapter and never reach bind.
 */
package unnamed

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.welveza.radio.hawaii.fm.ObjectUtil.RadioCategoryPojo

/**
 * A country's categories; a tap goes to the listener.
 */
class CategoryAdapter(activity: Activity, items: List<RadioCategoryPojo?>, private val listener: ItemClickListener?) :
    CellAdapter<RadioCategoryPojo>(activity, items) {

    override fun bind(item: RadioCategoryPojo, name: TextView?, image: ImageView?) {
        name?.text = item.name
        ImageLoader.load(image, item.image)
    }

    override fun onCellClick(item: RadioCategoryPojo, position: Int) {
        // A null listener makes taps do nothing.
        listener?.onItemClick(item, position)
    }
}
