/*
 * Binds each subscription to an item_bill row showing its title, its price in yuan and a status
 * label.
 */
package com.bl.twd.aiui.adapter.rv;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.Bills;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/** The auto-renew subscriptions: a cancel action on those that renew, feedback on each. */
public class ListAdapter extends BaseQuickAdapter<Bills.HistoryBean, BaseViewHolder> {

    public ListAdapter() {
        super(R.layout.item_bill);
        // Taps on feed_tv and type_tv go to the adapter's child click listener, which the list's
        // owner sets.
        addChildClickViewIds(R.id.feed_tv, R.id.type_tv);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Bills.HistoryBean item) {
        // Status "1" labels the row 取消订阅; any other value, null included, labels it 已取消.
        holder.setText(R.id.bill_title_tv, item.getTitle())
                .setText(R.id.bill_price_tv, item.getPrice() + "元")
                .setText(R.id.type_tv, "1".equals(item.getStatus()) ? "取消订阅" : "已取消");
    }
}
