/*
 * Binds a list of ComicAsset items into RecyclerView cards, each showing the asset name, its
 * confirmed image loaded with Glide, and a status overlay chosen from the numeric status. Every
 * bind first clears the Glide requests, images and overlays left on a reused holder, then layers
 * the matching overlay over the image, and onViewRecycled repeats that clearing when a row is
 * recycled. Each holder owns one ProgressDrawable, which only the status-2 overlay runs. Row taps
 * go to onClick with the asset and delete taps go to onDelete with the bound position, and both
 * are reported to GravityEngineAutoTrackHelper.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bl.twd.R
import com.bl.twd.network.bean.ComicAsset
import com.bumptech.glide.Glide
import com.scwang.smart.drawable.ProgressDrawable

class ComicAssetAdapter(
    dataList: MutableList<ComicAsset>,
    private var assetType: Int = 0,
    private val showDelete: Boolean = true, // 外层是否显示删除按钮，可删除的资产由 canShowDelete 控制
    private val canShowDelete: (ComicAsset) -> Boolean = { true },
    private val onClick: (ComicAsset) -> Unit,
    private val onDelete: (Int) -> Unit,
) : RecyclerView.Adapter<ComicAssetAdapter.ViewHolder>() {
    // Holds the caller's list reference as given; updateData swaps in a new reference rather than
    // editing this one.
    private var assets = dataList

    // A negative type keeps the current assetType: updateData(list) leaves it alone, while
    // updateData(list, 3) sets it to 3. The whole list is then redrawn.
    fun updateData(list: MutableList<ComicAsset>, type: Int = -1) {
        assets = list
        if (type >= 0) assetType = type
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_asset, parent, false))

    override fun onViewRecycled(holder: ViewHolder) {
        // 复用前停止 ImageView 的 Glide 加载任务，释放内存
        val ctx = holder.itemView.context
        holder.stopLoading()
        Glide.with(ctx).clear(holder.ivAsset)
        holder.ivAsset.setImageDrawable(null)
        Glide.with(ctx).clear(holder.ivFailed)
        holder.ivFailed.setImageDrawable(null)
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int = assets.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val asset = assets[position]
        val ctx = holder.itemView.context

        holder.tvName.text = asset.assetName
        holder.tvAlias.visibility = View.GONE

        // A holder may be rebound without being recycled, so pending loads and old bitmaps are
        // cleared here too, keeping an earlier item's image from landing on this row.
        Glide.with(ctx).clear(holder.ivAsset)
        holder.ivAsset.setImageDrawable(null)
        Glide.with(ctx).clear(holder.ivFailed)
        holder.ivFailed.setImageDrawable(null)

        // 重置各状态视图
        holder.stopLoading()
        // Every overlay starts hidden so that only the one matching the status below becomes
        // visible.
        holder.ivAsset.visibility = View.GONE
        holder.llUndrafted.visibility = View.GONE
        holder.llLoading.visibility = View.GONE
        holder.llFailed.visibility = View.GONE

        // 有已确认图片时先加载为基础层
        if (!asset.affirmAssetImg.isBlank()) {
            holder.ivAsset.visibility = View.VISIBLE
            Glide.with(ctx).load(asset.affirmAssetImg).centerCrop().into(holder.ivAsset)
        }

        // 状态层叠加在 ivAsset 之上
        when (asset.status) {
            2 -> { // 合成中：显示 Loading
                holder.llLoading.visibility = View.VISIBLE
                holder.startLoading()
            }
            1 -> { // 未创建：文字占位
                holder.llUndrafted.visibility = View.VISIBLE
            }
            4 -> { // 失败：显示失败图标
                holder.llFailed.visibility = View.VISIBLE
                Glide.with(ctx).load(FAILED_ICON_URL).into(holder.ivFailed)
            }
        }

        // 删除按钮：合成中的资产禁用删除
        val vDelete = showDelete && canShowDelete(asset) && asset.status != 2
        holder.ivDelete.visibility = if (vDelete) View.VISIBLE else View.GONE
        if (vDelete) {
            Glide.with(ctx).load(DELETE_ICON_URL).into(holder.ivDelete)
            holder.ivDelete.setOnClickListener {
                onDelete(position)
                GravityEngineAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            // Dropping the listener keeps a reused holder from firing onDelete for a row whose
            // button is hidden.
            holder.ivDelete.setOnClickListener(null)
        }

        holder.itemView.setOnClickListener {
            // 合成中禁止点击
            if (asset.status != 2) {
                onClick(asset)
            }
            // The click is tracked even for status 2, when onClick is skipped.
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAsset: ImageView = itemView.findViewById(R.id.iv_asset)
        val llLoading: LinearLayout = itemView.findViewById(R.id.ll_loading)
        val ivLoading: ImageView = itemView.findViewById(R.id.iv_loading)
        // 动态进度条 Drawable，每个 ViewHolder 持有独立实例
        private val progressDrawable = ProgressDrawable()
        val llUndrafted: LinearLayout = itemView.findViewById(R.id.ll_undrafted)
        val llFailed: LinearLayout = itemView.findViewById(R.id.ll_failed)
        val ivFailed: ImageView = itemView.findViewById(R.id.iv_failed)
        val ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvAlias: TextView = itemView.findViewById(R.id.tv_alias)

        fun stopLoading() {
            progressDrawable.stop()
            ivLoading.setImageDrawable(null)
        }

        /**
         * The drawable is attached and tinted before start() so the animation runs in white.
         */
        fun startLoading() {
            ivLoading.setImageDrawable(progressDrawable)
            // 将 Drawable 着色为白色
            ivLoading.drawable?.setTint(android.graphics.Color.WHITE)
            progressDrawable.start()
        }
    }

    companion object {
        private const val CDN_BASE = "https://cdn.example/wx/tuiwen/res/shared/"
        private const val FAILED_ICON_URL = CDN_BASE + "qces1dbst7faile.png"
        private const val DELETE_ICON_URL = CDN_BASE + "kefozcskqddetail.png"
    }
}
