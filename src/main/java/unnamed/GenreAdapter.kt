/*
 * Shows an array of genre names in RecyclerView rows and passes taps to an AdapterView-style click
 * listener. A null array gives an empty list.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welveza.radio.hawaii.fm.R

/**
 * The genres of music as a grid of names; a tap reports the genre's position.
 */
class GenreAdapter(activity: Activity?, private val genres: Array<String>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: AdapterView.OnItemClickListener? = null

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount() = genres?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_top_hits, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.texto)?.text = genres?.get(position)
        // The position is read when the tap happens, so a row that has moved since binding reports
        // where it is now. During a removal it can be -1. The listener gets a null parent, and the
        // id is -1 because no stable ids are given.
        holder.itemView.setOnClickListener { view ->
            listener?.onItemClick(null, view, holder.adapterPosition, holder.itemId)
        }
    }
}
