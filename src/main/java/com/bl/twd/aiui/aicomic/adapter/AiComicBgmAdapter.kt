/*
 * Renders background music rows from an inflated layout and turns each row's four text buttons
 * into callbacks that receive that row's item. The adapter never changes an item's favourite or
 * selected flag itself. The labels show those flags as they were at the last bind, so a change
 * appears only once the row is rebound, for example through setItems.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R

/** Background music rows: name, favourite, select, use and play. */
class AiComicBgmAdapter(
    private val onFavoriteClick: (BgmUiItem) -> Unit,
    private val onSelectClick: (BgmUiItem) -> Unit,
    private val onUseClick: (BgmUiItem) -> Unit,
    private val onPlayClick: (BgmUiItem) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * favorite and selected are mutable and decide only the labels of the favourite and select
     * buttons when a row is bound.
     */
    class BgmUiItem(val id: String, val name: String, val url: String, var favorite: Boolean = false, var selected: Boolean = false)

    private var items: List<BgmUiItem> = emptyList()

    fun setItems(list: List<BgmUiItem>) {
        /**
         * The list is held by reference, not copied, and every row is redrawn.
         */
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_bgm, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val v = holder.itemView
        v.findViewById<TextView>(R.id.tv_bgm_name).text = item.name
        bind(v, R.id.tv_bgm_favorite, if (item.favorite) "已收藏" else "收藏") { onFavoriteClick(item) }
        bind(v, R.id.tv_bgm_select, if (item.selected) "已选" else "选择") { onSelectClick(item) }
        bind(v, R.id.tv_bgm_use, "使用") { onUseClick(item) }
        bind(v, R.id.tv_bgm_play, "试听") { onPlayClick(item) }
    }

    /**
     * Sets a button's label and replaces any earlier click listener, which matters because
     * recycled rows would otherwise keep a callback for an old item.
     */
    private fun bind(row: View, id: Int, text: String, onClick: () -> Unit) {
        row.findViewById<TextView>(id).apply {
            this.text = text
            setOnClickListener { onClick() }
        }
    }

    override fun getItemCount() = items.size
}
