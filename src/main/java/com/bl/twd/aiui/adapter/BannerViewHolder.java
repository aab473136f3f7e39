/*
 * Shows a TextBean's drawable in a banner page; 〇0〇oO08 writes into the ImageView that Oo0 looked
 * up, so it relies on Oo0 having run first on the same holder.
 */
package com.bl.twd.aiui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.Oo.u30070u3007oO08_2;
import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;

public class BannerViewHolder extends u30070u3007oO08_2<TextBean> {
    private ImageView imageView;

    public BannerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void 〇0〇oO08(TextBean data) {
        imageView.setImageResource(data.imgId);
    }

    @Override
    protected void Oo0(View itemView) {
        imageView = itemView.findViewById(R.id.iv_banner);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
