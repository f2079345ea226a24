/*
 * Subclasses fill cells through bind and handle taps through onCellClick. The base class picks the
 * layout for each entry and skips binding for ad rows.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welveza.radio.hawaii.fm.R

/**
 * A grid of named cells with an image. A null entry is a full-width ad row: view type 1 is a
 * cell, 2 an ad row.
 */
abstract class CellAdapter<T>(val activity: Activity, private var items: List<T?>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun bind(item: T, name: TextView?, image: ImageView?)

    abstract fun onCellClick(item: T, position: Int)

    open fun setItems(list: List<T?>) {
        items = list
        // Redraws every row, since no finer change is known.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Example: items [a, null, b] give view types 1, 2, 1.
     */
    override fun getItemViewType(position: Int) = if (items[position] != null) 1 else 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.favouriteitem_radio else R.layout.native_container
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Ad rows get no binding and no click listener.
        val item = items[position] ?: return
        bind(item, holder.itemView.findViewById(R.id.tv_RadioName), holder.itemView.findViewById(R.id.img))
        // The position is read when the tap happens, so it follows later changes to the list.
        holder.itemView.setOnClickListener { onCellClick(item, holder.adapterPosition) }
    }
}
