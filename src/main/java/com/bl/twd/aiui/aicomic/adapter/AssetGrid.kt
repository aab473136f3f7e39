/*
 * Provides two pieces of the asset library grid. The adapter shows each entry's name and date with
 * an optional delete button. The item decoration spaces the grid's cells. showMenu is fixed for
 * the adapter's lifetime, so a list offers deletion either on every cell or on none.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R

/** An asset library entry. */
class AssetGridItem(val name: String, val date: String)

/** The asset library grid: name and date, with a delete menu when showMenu. */
class AssetGridAdapter(private val items: List<AssetGridItem>, private val showMenu: Boolean, private val onDeleteClick: (AssetGridItem) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_asset_grid, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tv_desc).text = item.date
        holder.itemView.findViewById<View>(R.id.iv_more).apply {
            visibility = if (showMenu) View.VISIBLE else View.GONE
            // The listener is set even when the button is gone, but a gone view takes no taps, so
            // deletion is reachable only when showMenu is true.
            setOnClickListener { onDeleteClick(item) }
        }
    }

    override fun getItemCount() = items.size
}

/** Even gaps between the cells of a grid of spanCount columns, with edges when includeEdge, and a gap above the first row. */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean, private val topSpacing: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The column is derived from the position alone, so this assumes every item spans exactly
        // one column.
        val column = position % spanCount
        if (includeEdge) {
            // With edges, each cell's left and right shares add up to spacing at every inner gap
            // and at both outer edges. For example, spanCount 3 and spacing 30 give left/right of
            // 30/10, 20/20 and 10/30, so each inner gap is 10+20=30 and each outer edge is 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
        } else {
            // Without edges the outer sides get nothing. The same numbers give 0/20, 10/10 and
            // 20/0, so the inner gaps are still 30.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
        }
        // Only the first row, the first spanCount positions, gets topSpacing; every cell gets
        // spacing below it.
        outRect.top = if (position < spanCount) topSpacing else 0
        outRect.bottom = spacing
    }
}
