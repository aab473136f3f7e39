/*
 * Feeds a list of VipProducts to an AdapterView, one adapter_vip row per product, reusing rows
 * through a VipViewHolder stored as the view tag. Each row shows the product title, a per-day tip,
 * the current price and a struck-through original price. The row at selectedIndex gets the
 * bg_vip_r10 background and every other row gets bg_unvip_r10. selectedIndex is a public field the
 * owner sets directly, and the new highlight appears when rows are next drawn.
 */
package com.bl.twd.aiui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.VipProducts;
import com.bl.twd.utils.Utils;

import java.util.List;

public class VipProductAdapter extends BaseAdapter {

    public int selectedIndex = 0;
    Context context;
    List<VipProducts> vipProducts;

    public VipProductAdapter(Context context) {
        this.context = context;
    }

    public void setVipProducts(List<VipProducts> vipProducts) {
        this.vipProducts = vipProducts;
    }

    @Override
    public int getCount() {
        return vipProducts == null ? 0 : vipProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return vipProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated and its children are looked up once; a recycled convertView
        // already carries its holder in the tag, so the lookups are skipped.
        VipViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vip, null);
            holder = new VipViewHolder();
            holder.layout = convertView.findViewById(R.id.layout);
            holder.timeText = convertView.findViewById(R.id.m_time_tv);
            holder.priceText = convertView.findViewById(R.id.m_price_tv);
            holder.oldPriceText = convertView.findViewById(R.id.m_old_price_tv);
            holder.unitText = convertView.findViewById(R.id.m_unit_tv);
            holder.tipText = convertView.findViewById(R.id.m_tip_tv);
            holder.discountsImage = convertView.findViewById(R.id.discounts_iv);

            convertView.setTag(holder);
        } else {
            holder = (VipViewHolder) convertView.getTag();
        }

        if (selectedIndex == position) {
            holder.layout.setBackgroundResource(R.drawable.bg_vip_r10);
        } else {
            holder.layout.setBackgroundResource(R.drawable.bg_unvip_r10);
        }
        holder.timeText.setText(vipProducts.get(position).getTitle());
        // One fixed title gets a constant tip text; every other product shows realprice divided by
        // its duration through Utils.div, with 1 as the third argument, followed by the per-day
        // suffix.
        if (vipProducts.get(position).getTitle().equals("终身会员")) {
            holder.tipText.setText("0.1元/天");
        } else {
            holder.tipText.setText(Utils.div(vipProducts.get(position).getRealprice(), vipProducts.get(position).getDuration() + "", 1) + "元/天");
        }
        Integer issubscribe = vipProducts.get(position).getIssubscribe();
        // The null check guards the unboxing: issubscribe 1 shows firstpromoteprice, while 0 or
        // null shows realprice, both formatted with the #.## pattern.
        if (issubscribe != null && issubscribe == 1) {
            holder.priceText.setText(Utils.setFormat("#.##", vipProducts.get(position).getFirstpromoteprice()));
        } else {
            holder.priceText.setText(Utils.setFormat("#.##", vipProducts.get(position).getRealprice()));
        }
        holder.oldPriceText.setText("原价" + Utils.setFormat("#.##", String.valueOf(vipProducts.get(position).getOrginalprice())));
        // setFlags replaces every paint flag, including anti-aliasing, so the next line turns
        // anti-aliasing back on.
        holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldPriceText.getPaint().setAntiAlias(true);

        return convertView;
    }

    private static class VipViewHolder {
        LinearLayout layout;
        TextView timeText;
        TextView priceText;
        TextView oldPriceText;
        TextView unitText;
        TextView tipText;
        ImageView discountsImage;
    }
}
