/*
 * Shows genres as text chips whose look follows each item's isSelected flag. A selected item gets
 * the outlined background and blue text; any other gets a grey fill and grey text. Taps only
 * report the position. The adapter never changes the flag, so a new selection shows only after the
 * caller updates the items and the rows are rebound.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.network.bean.GenreItem

/** The genres of the script form, the selected one outlined. */
class GenreAdapter(private val items: List<GenreItem>, private val onClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_genre, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val tv = holder.itemView as TextView
        tv.text = item.name
        tv.setBackgroundResource(if (item.isSelected) R.drawable.rect_stroke_276eff_r9 else R.drawable.rect_f6f6f6_r9)
        tv.setTextColor(Color.parseColor(if (item.isSelected) "#276EFF" else "#888888"))
        tv.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = items.size
}
