/*
 * Lists the crop ratios as plain padded TextViews, each showing an item's name, and reports taps
 * by position.
 */
package com.bl.twd.aiui.aicomic.activity

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.config.AppConfigManager

/** The crop ratios, one tappable label each. */
class CropRatioAdapter(private val items: List<AppConfigManager.CropRatioItem>, private val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 24, 24, 24) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].name
        // The position is read when the tap happens rather than captured at bind time, so it stays
        // correct after rows move.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = items.size
}
