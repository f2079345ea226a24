/*
 * A RecyclerView adapter for mixed rows, where each item's class picks the layout: an EmptyObject
 * shows a placeholder, a DataObject or RadioObj shows a song or station row, and a ProgressObject
 * shows a spinner. getItemViewType maps each item to a view type, onCreateViewHolder inflates that
 * type's layout and holder, and onBindViewHolder fills it from the item. A tap on a row's cover
 * reads the row's position back from a tag set at bind time and reports it to the subclass's
 * onItemClicked. When the listener is an ItemCallback, the station is passed on as well.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welveza.radio.hawaii.fm.ObjectUtil.DataObject
import com.welveza.radio.hawaii.fm.ObjectUtil.EmptyObject
import com.welveza.radio.hawaii.fm.ObjectUtil.ProgressObject
import com.welveza.radio.hawaii.fm.ObjectUtil.RadioObj
import com.welveza.radio.hawaii.fm.R
import net.bohush.geometricprogressview.GeometricProgressView

/**
 * items must be set before the list is shown, because getItemCount throws when it is null.
 */
abstract class StreamAdapter(val context: Context?, items: ArrayList<*>?, val listener: Marker? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * The given list is cast, not copied, so the adapter and its creator share one list. After
     * changing it, the caller must notify the adapter for the rows to update. Elements may be of
     * any type, and getItemViewType sorts them.
     */
    @Suppress("UNCHECKED_CAST")
    var items: ArrayList<Any?>? = items as ArrayList<Any?>?

    /**
     * Each view type needs a distinct value. viewTypeEmptyAlt inflates the same layout and holder
     * as viewTypeEmpty.
     */
    val viewTypeEmpty = 1
    val viewTypeData = 2
    val viewTypeProgress = 3
    val viewTypeEmptyAlt = 4

    /**
     * Called with the row's position from its last bind, and this class always passes isSelected
     * as false.
     */
    abstract fun onItemClicked(isSelected: Boolean, position: Int)

    /**
     * Any item not matched below maps to viewTypeEmpty, including a null item or a null list.
     */
    override fun getItemViewType(position: Int): Int {
        if (items?.get(position) is EmptyObject) {
            return viewTypeEmpty
        } else if(items?.get(position) is DataObject || items?.get(position) is RadioObj) {
            return viewTypeData
        }else if(items?.get(position) is ProgressObject) {
            return viewTypeProgress
        }else if(items?.get(position) is EmptyObject) {
            return viewTypeEmptyAlt
        }
        return viewTypeEmpty
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Progress rows show a fixed layout and need no binding.
        if (holder is ProgressViewHolder) {} else if (holder is EmptyViewHolder) {
            val holderEmpty = holder
            // This cast relies on the holder having been created for this position's view type,
            // which getItemViewType ties to the item's class.
            val emptyObject = items?.get(position) as EmptyObject?
            if (emptyObject != null) {
                // The icon is set only for a non-null item, while the title and description are
                // set either way and are cleared by a null item.
                holderEmpty.icon?.setImageResource(emptyObject.placeHolderIcon)
            }
            holderEmpty.title?.text = emptyObject?.title
            holderEmpty.description?.text = emptyObject?.description
        } else if (holder is DataViewHolder) {
            val data = items?.get(position) as? DataObject
            val radio = items?.get(position) as? RadioObj
            val holderData = holder
            // Only one of the two casts succeeds. For a RadioObj, data is null and the text comes
            // from getDescription. For a DataObject with a null artistName, radio is null too, so
            // the text is cleared.
            holderData.artist?.text = data?.artistName ?: radio?.getDescription()
            holderData.name?.text = data?.title ?: radio?.getTitle()
            // The position is stored as the category layout's tag so the click handler can read it
            // back. It is rewritten on every bind, so a recycled view reports its current row.
            holderData.category?.tag = position
            // Rebinding replaces the listener rather than adding another one.
            holderData.cover?.setOnClickListener { handleItemClick(holderData, this, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        if (viewType == viewTypeEmpty) {
            // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.empty_item_layout, parent, false)
            viewHolder = EmptyViewHolder(view)
        } else if (viewType == viewTypeData) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.music_data_item_layout, parent, false)
            viewHolder = DataViewHolder(view)
        } else if (viewType == viewTypeProgress) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.progress_item_layout, parent, false)
            viewHolder = ProgressViewHolder(view)
        } else if (viewType == viewTypeEmptyAlt) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.empty_item_layout, parent, false)
            viewHolder = EmptyViewHolder(view)
        }
        // Only the four known view types produce a holder. Any other value makes this throw.
        return viewHolder!!
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    /**
     * Holds the progress view, which binding leaves as it was inflated.
     */
    inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressView: GeometricProgressView?
        
        init {
            progressView = itemView.findViewById(R.id.progressView)
        }
    }

    /**
     * Views are found once per holder and reused across binds. An id the layout lacks gives null,
     * and binding then skips that view.
     */
    inner class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView?
        val category: LinearLayout?
        val name: TextView?
        val artist: TextView?
        
        init {
            cover = itemView.findViewById(R.id.cover_radio)
            category = itemView.findViewById(R.id.layout_category)
            name = itemView.findViewById(R.id.txt_name)
            artist = itemView.findViewById(R.id.txt_artist)
        }
    }

    /**
     * Uses the same lookup as the data holder, and both empty view types create it.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView?
        val title: TextView?
        val description: TextView?
        
        init {
            icon = itemView.findViewById(R.id.image_icon)
            title = itemView.findViewById(R.id.txt_title)
            description = itemView.findViewById(R.id.txt_description)
        }
    }

    /**
     * The adapter argument is always this adapter, because the bind step passes this.
     */
    private fun handleItemClick(holder: DataViewHolder, adapter: StreamAdapter, view: View?) {
        // Clicks from the cover always report isSelected as false. The cast throws if the
        // category layout is missing or its tag is unset.
        val position = holder.category?.tag as Int
        // Runs before the ItemCallback, so the subclass sees the tap first.
        adapter.onItemClicked(false, position)
        // A station row also goes to the screen that listens for stations.
        (adapter.listener as? ItemCallback)?.onRadioSelected(adapter.items?.get(position) as? RadioObj, position)
    }
}
