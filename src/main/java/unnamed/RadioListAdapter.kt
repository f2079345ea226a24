/*
 * Shows a list of RadioObj entries, each with an image loaded through ImageLoader and the title in
 * two text views. Taps on the row and on the favourite view are passed to the listener with the
 * item and its position. The status bar height is read from DisplayHelper when the adapter is
 * built.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welveza.radio.hawaii.fm.ObjectUtil.RadioObj
import com.welveza.radio.hawaii.fm.R

internal class RadioListAdapter(val activity: Activity, var items : List<RadioObj>?, val listener: RadioItemListener?) : RecyclerView.Adapter<RadioListAdapter.RadioViewHolder>() {
    private var statusBarHeight: Int = 0

    /**
     * The height is read once here. Call updateStatusBarHeight again to refresh it.
     */
    init {
        updateStatusBarHeight(activity)
    }

    override fun onBindViewHolder(holder: RadioViewHolder, position: Int) {
        // Null only when items is null, and getItemCount throws before that can happen during
        // normal binding.
        val bitmap = items?.get(position)

        ImageLoader.load(holder.imageView, bitmap?.image)
        // Listeners are set again on each bind, so a recycled holder reports the item and position
        // from its latest bind.
        holder.mainLayout?.setOnClickListener {
            listener?.onPlayClicked(bitmap, position)
        }
        holder.favoriteView?.setOnClickListener {
            listener?.onFavouriteClicked(bitmap, position)
        }
        holder.favoriteView?.text = bitmap?.title
        holder.nameView?.text = bitmap?.title
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RadioViewHolder {
        return RadioViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.favouriteitem_radio, viewGroup, false)
        )
    }

    override fun getItemCount(): Int {
        // Throws when items is null, so a list must be assigned before the adapter is attached.
        return items!!.size
    }

    class RadioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView = itemView?.findViewById<ImageView>(R.id.img)
        val nameView = itemView?.findViewById<TextView>(R.id.tv_RadioName)
        val mainLayout = itemView?.findViewById<FrameLayout>(R.id.lnlMain)
        val favoriteView = itemView?.findViewById<TextView>(R.id.favotite)
    }

    fun updateStatusBarHeight(activity: Activity) {
        statusBarHeight = DisplayHelper.Companion.getStatusBarHeight(activity)
    }
}
