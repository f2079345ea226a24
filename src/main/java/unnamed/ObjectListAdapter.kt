/*
 * Shows a mixed list in a RecyclerView: the class of each item picks a view type,
 * onCreateViewHolder inflates one layout per type, and onBindViewHolder fills that holder from the
 * item. Home rows hold a horizontal list of their own, backed by a nested ObjectListAdapter over a
 * copy of the row's DataObjects. A click inside that nested list reaches the outer listener
 * through the nested adapter's onItemAction, which passes both the outer row position and the
 * inner item position. Subclasses supply onItemAction, and items must not be null once the list is
 * measured.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.ObjectUtil.BarObject
import com.welveza.radio.hawaii.fm.ObjectUtil.DataObject
import com.welveza.radio.hawaii.fm.ObjectUtil.EmptyObject
import com.welveza.radio.hawaii.fm.ObjectUtil.HomeObject
import com.welveza.radio.hawaii.fm.ObjectUtil.NativeAdObject
import com.welveza.radio.hawaii.fm.ObjectUtil.ProgressObject
import com.welveza.radio.hawaii.fm.R
import com.welveza.radio.hawaii.fm.Utility.Utility

import net.bohush.geometricprogressview.GeometricProgressView

@Suppress("LeakingThis")
internal abstract class ObjectListAdapter @JvmOverloads constructor(var context: Context,
                                           var items : ArrayList<*>?, var listener: HomeItemListener? = null)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view type codes must be distinct so RecyclerView recycles a holder only for rows of the
     * same type; the empty type also serves as the fallback.
     */
    private val viewTypeEmpty = 0x00000001
    private val viewTypeHome = 0x00000002
    private val viewTypeProgress = 0x00000003
    private val viewTypeNativeAd = 0x00000004
    private val viewTypeData = 0x00000005
    private val viewTypeBar = 0x00000006
    private val logTag = ObjectListAdapter::class.java.name

    override fun getItemViewType(position: Int): Int {
        // When items is null, get is never called and the null result falls to the else branch.
        // Unknown item classes also get the empty layout.
        return when (items?.get(position)) {
            is EmptyObject -> viewTypeEmpty
            is HomeObject -> viewTypeHome
            is DataObject -> viewTypeData
            is ProgressObject -> viewTypeProgress
            is NativeAdObject -> viewTypeNativeAd
            is BarObject -> viewTypeBar
            else -> viewTypeEmpty
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // Progress rows show their layout as inflated and bind no data.
            holder is ProgressViewHolder -> { }
            holder is EmptyViewHolder -> {
                val emptyObject = items?.get(position) as EmptyObject?
                emptyObject?.apply {
                    // placeHolderIcon is read from the EmptyObject inside apply, so the icon is
                    // set only when the item is non-null.
                    holder.iconView?.setImageResource(placeHolderIcon)
                }
                holder.titleView?.text = emptyObject?.title
                holder.descriptionView?.text = emptyObject?.description
            }
            holder is DataViewHolder -> {
                val dataObject = items?.get(position) as DataObject?
                holder.artistView?.text = dataObject?.artistName
                holder.nameView?.text = dataObject?.title
                // The click handler reads this tag when the click happens instead of capturing the
                // position. It therefore reports the position from this holder's latest bind.
                holder.categoryLayout?.tag = position
                holder.coverView?.setOnClickListener {
                    // The item position is kept as the tag of the category layout
                    onItemAction(false, holder.categoryLayout?.tag as Int)
                }
            }
            holder is HomeViewHolder -> {
                val homeObject = items?.get(position) as HomeObject?
                val list = ArrayList<DataObject>()
                holder.labelView?.text = homeObject?.label
                holder.titleView?.text = homeObject?.title
                // Copying gives the nested adapter its own list. A null dataObjectArrayList leaves
                // the list empty, so the row shows no inner items.
                homeObject?.dataObjectArrayList?.apply { list.addAll(this) }
                Utility.Logger(logTag, "List Size = ${list.size} Data Size = ${homeObject?.dataObjectArrayList?.size}")
                // The outer row position is stored on the label so nested clicks can report which
                // home row they came from.
                holder.labelView?.tag = position
                // A new nested adapter is built on every bind and gets no listener of its own. Its
                // clicks go through this override instead. For example, tapping inner item 2 in
                // home row 4 calls listener.onItemClicked(4, 2).
                holder.parentAdapter = object : ObjectListAdapter(this.context, list) {
                    override fun onItemAction(isBarAction: Boolean, position: Int) {
                        // isBarAction is ignored here; only the two positions are forwarded.
                        val homePosition = holder.labelView?.tag as Int
                        this@ObjectListAdapter.listener?.onItemClicked(homePosition, position)
                    }
                }
                holder.recyclerView?.adapter = holder.parentAdapter
            }
            holder is BarViewHolder -> {
                val barObject = items?.get(position) as BarObject?
                holder.menuView?.text = barObject?.title
            }
        }
    }

    /**
     * getItemViewType only returns the six codes above, so one branch always assigns a holder. Any
     * other code would leave it null and make the !! throw.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        when {
            viewType == viewTypeEmpty -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.empty_item_layout, parent, false)
                viewHolder = EmptyViewHolder(view)
            }
            viewType == viewTypeHome -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.music_item_layout, parent, false)
                viewHolder = HomeViewHolder(view)
            }
            viewType == viewTypeData -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.home_data_item_layout, parent, false)
                viewHolder = DataViewHolder(view)
            }
            viewType == viewTypeProgress -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.progress_item_layout, parent, false)
                viewHolder = ProgressViewHolder(view)
            }
            // Native ad rows have no branch in onBindViewHolder, so they show the inflated layout
            // as it is.
            viewType == viewTypeNativeAd -> {
                val view: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.base_native_item_layout, parent, false)
                viewHolder = NativeAdViewHolder(view)
            }
            viewType == viewTypeBar -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.bar_item_layout, parent, false)
                viewHolder = BarViewHolder(view)
            }
        }
        return viewHolder!!
    }

    override fun getItemCount(): Int {
        // Throws when items is null, so a list must be set before RecyclerView measures the
        // adapter.
        return items!!.size
    }

    /**
     * Called with false and the bound position when a data row's cover is tapped. Nested home
     * adapters override it to forward clicks to the outer listener.
     */
    abstract fun onItemAction(isBarAction: Boolean, position: Int)

    inner class DataViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Views are looked up once when the holder is created, and every bind reuses them.
        val coverView = itemView?.findViewById<ImageView>(R.id.cover_radio)
        val categoryLayout = itemView?.findViewById<LinearLayout>(R.id.layout_category)
        val nameView = itemView?.findViewById<TextView>(R.id.txt_name)
        val artistView = itemView?.findViewById<TextView>(R.id.txt_artist)
    }

    inner class HomeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = itemView?.findViewById<TextView>(R.id.txt_title)
        val labelView = itemView?.findViewById<TextView>(R.id.txt_label)
        /**
         * Each holder gets its own layout manager because a layout manager serves only one
         * RecyclerView. With one horizontal span, the inner items form a single scrolling row.
         */
        val layoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
        val recyclerView = itemView?.findViewById<RecyclerView>(R.id.recycler_view_radio)
        /**
         * Replaced on each bind of a home row; it is kept here so the holder references its
         * current nested adapter.
         */
        var parentAdapter: ObjectListAdapter? = null

        init {
            recyclerView?.layoutManager = layoutManager
        }
    }

    inner class BarViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val menuView = itemView?.findViewById<TextView>(R.id.txt_menu)
    }

    inner class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView = itemView?.findViewById<ImageView>(R.id.image_icon)
        val titleView = itemView?.findViewById<TextView>(R.id.txt_title)
        val descriptionView = itemView?.findViewById<TextView>(R.id.txt_description)
    }

    inner class ProgressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val progressView = itemView?.findViewById<GeometricProgressView>(R.id.progressView)
    }

    inner class NativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Only the ad container is looked up here; nothing in this adapter fills it.
         */
        val adLayout = itemView?.findViewById<LinearLayout>(R.id.layout_ad)

        init {
            val testDeviceIds = mutableListOf<String?>(Constant.AdIds.deviceId())
            testDeviceIds.add("HASHED_ID_2")
        }
    }
}
