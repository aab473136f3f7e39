/*
 * Shows category names as tabs and reports taps by position. The caller decides which tab is
 * selected and passes it back through setSelectedPosition.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.network.bean.ComicCategory

/** The category tabs of the comic home, the selected one marked. */
class ComicTabAdapter(private val categories: MutableList<ComicCategory>, private val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts at 0, so the first tab is marked before any call. The value is not checked against
     * the list size.
     */
    private var selected = 0

    fun setSelectedPosition(position: Int) {
        selected = position
        // Every row is rebound, so the old tab loses its mark and the new one gains it.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_comic_tab, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = categories[position].name
        holder.itemView.isSelected = position == selected
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = categories.size
}
