/*
 * Binds each TextBean to an item_mine_menu row; the list's data and its clicks are set by its
 * owner.
 */
package com.bl.twd.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/** The mine page's menu rows: icon, title and subtitle. */
public class MineMenuAdapter extends BaseQuickAdapter<TextBean, BaseViewHolder> {

    public MineMenuAdapter() {
        super(R.layout.item_mine_menu);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TextBean item) {
        // imgId must be a drawable resource id; the title and subtitle are set as given.
        holder.setImageResource(R.id.menu_icon_iv, item.imgId)
                .setText(R.id.menu_title_tv, item.title)
                .setText(R.id.menu_subtitle_tv, item.subtitle);
    }
}
