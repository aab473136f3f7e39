/*
 * Binds each WorkTaskBean to an item_work_list row in a BaseQuickAdapter list. The Holder finds
 * the row's views once. convert maps the item's status code to which of the status label, error
 * link, more icon and download label are shown, with what text and colour, and which cover image
 * is loaded. Taps on the clickable views go to the adapter's child-click listener, which must read
 * the item's status to know what a shown label means.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bl.baseutils.image.ImageLoader
import com.bl.twd.R
import com.bl.twd.constant.Constants
import com.bl.twd.network.bean.WorkTaskBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AiComicWorkRVAdapter :
    BaseQuickAdapter<WorkTaskBean, AiComicWorkRVAdapter.Holder>(R.layout.item_work_list) {

    init {
        // Registering these ids makes BaseQuickAdapter pass taps on them to its child-click
        // listener. A view set to GONE or INVISIBLE can't be tapped, so the status branches below
        // decide which actions each row offers.
        addChildClickViewIds(R.id.iv_more,R.id.err_tv,R.id.tvWorkDownLoad)
    }

    /**
     * Views are looked up once, when the holder is created, and reused on every later bind of the
     * recycled row.
     */
    class Holder(view: View) : BaseViewHolder(view) {
        val coverIv: ImageView = getView(R.id.iv)
        val statusTv: TextView = getView(R.id.tv_status)
        val descTv: TextView = getView(R.id.tv_desc)
        val errTv: TextView = getView(R.id.err_tv)
        val downloadTv: TextView = getView(R.id.tvWorkDownLoad)
        val moreIv: ImageView = getView(R.id.iv_more)
        val nameTv: TextView = getView(R.id.tv_name)
    }

    /**
     * Every branch sets the visibility of all four toggled views because rows are recycled; a
     * branch that skipped one would keep whatever the previous item bound to this row left there.
     */
    override fun convert(holder: Holder, item: WorkTaskBean) {
        holder.nameTv.text = item.taskName?:""
        holder.descTv.text = item.createTime?:""

        // A null status becomes -1 and takes the else branch, as does any code other than 0, 1, 2,
        // 3 or 5.
        when(item.status?:-1){
            3->{

                Glide.with(context).load(R.mipmap.ic_work_df).into(holder.coverIv)

                holder.statusTv.visibility=View.VISIBLE
                holder.errTv.visibility=View.GONE
                // INVISIBLE rather than GONE keeps the more icon's space in the layout.
                holder.moreIv.visibility=View.INVISIBLE
                holder.downloadTv.visibility=View.GONE

                holder.statusTv.setTextColor(Color.parseColor("#FF337BFF"))
                holder.statusTv.text="排队中..."
            }

            0-> {
                Glide.with(context).load(R.mipmap.ic_work_df).into(holder.coverIv)

                holder.statusTv.visibility = View.VISIBLE
                holder.errTv.visibility = View.VISIBLE
                holder.moreIv.visibility = View.VISIBLE
                holder.downloadTv.visibility=View.GONE

                // Status 0 and status 5 both show err_tv under the same click id but with
                // different labels, so the click handler has to check the status.
                holder.errTv.text = "查看原因"
                holder.statusTv.setTextColor(Color.parseColor("#FFFF4D4F"))
                holder.statusTv.text = "生成失败"
            }
            5->{
                Glide.with(context).load(R.mipmap.ic_work_df).into(holder.coverIv)


                holder.statusTv.visibility = View.VISIBLE
                holder.errTv.visibility = View.VISIBLE
                holder.moreIv.visibility = View.INVISIBLE
                holder.downloadTv.visibility=View.GONE

                holder.errTv.text = "重新编辑"
                holder.statusTv.setTextColor(Color.parseColor("#FFFF4D4F"))
                holder.statusTv.text = "可重新编辑"
                }
            2->{
                Glide.with(context).load(R.mipmap.ic_work_df).into(holder.coverIv)


                holder.statusTv.visibility = View.VISIBLE
                holder.errTv.visibility = View.GONE
                holder.moreIv.visibility = View.INVISIBLE
                holder.downloadTv.visibility=View.GONE

                holder.statusTv.setTextColor(Color.parseColor("#FF337BFF"))
                holder.statusTv.text="生成中..."
            }
            // Only status 1 loads the item's coverUrl, with the default image as placeholder. The
            // status label is hidden, and its text from an earlier bind is left unchanged but not
            // seen.
            1->{
                holder.statusTv.visibility = View.GONE
                holder.errTv.visibility = View.GONE
                holder.moreIv.visibility = View.VISIBLE
                holder.downloadTv.visibility=View.VISIBLE

                holder.statusTv.setTextColor(Color.parseColor("#FF337BFF"))

                ImageLoader.with(context)
                    .placeholder(R.mipmap.ic_work_df).load(item.coverUrl).into(holder.coverIv)
            }
            else->{
                Glide.with(context).load(R.mipmap.ic_work_df).into(holder.coverIv)

                holder.statusTv.visibility = View.VISIBLE
                holder.errTv.visibility = View.GONE
                holder.moreIv.visibility = View.INVISIBLE
                holder.downloadTv.visibility=View.GONE

                holder.statusTv.setTextColor(Color.parseColor("#FF337BFF"))
                holder.statusTv.text = Constants.DEFAULT_STATUS_TEXT
            }
        }
    }
}
