/*
 * Builds the tab titles for a pager indicator, each one a CommonPagerTitleView inflated from
 * layout_vip_center_indicator. The text comes from the inherited titles list, and a click moves
 * the inherited viewPager to that tab's index. The title-change listener restyles the text when
 * the tab becomes selected or unselected. The two progress callbacks are empty, so the style
 * switches at once instead of blending during a swipe. getIndicator returns null.
 */
package com.bl.twd.aiui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.twd.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.Oo0.Oo_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.Oo0.o8u30070u3007_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class VipIndicatorAdapter extends TitleNavigatorAdapter {
    @Override
    public Oo_2 getTitleView(Context context, final int index) {
        CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        commonPagerTitleView.setContentView(R.layout.layout_vip_center_indicator);
        TextView titleText = commonPagerTitleView.findViewById(R.id.indicator_text);

        // Both active callbacks rebuild a SpannableString from the current text and apply one
        // style span over its full length, replacing the earlier bold or normal styling; they
        // ignore their own index argument because titleText is already captured for this tab.
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            // Selected tab: theme title color, larger bold text
            @Override
            public void o8〇0〇(int index, int totalCount) {
                titleText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
                // setTextSize with a plain float is in sp, so the selected tab grows from 17sp to
                // 20sp.
                titleText.setTextSize(20);
                SpannableString spannableString = new SpannableString(titleText.getText().toString());
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(styleSpan, 0, spannableString.length(), 0);
                titleText.setText(spannableString);
            }

            // Unselected tab: gray, smaller normal text
            @Override
            public void Oo0(int index, int totalCount) {
                titleText.setTextColor(Color.parseColor("#7C7C7C"));
                titleText.setTextSize(17);
                SpannableString spannableString = new SpannableString(titleText.getText().toString());
                StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
                spannableString.setSpan(styleSpan, 0, spannableString.length(), 0);
                titleText.setText(spannableString);
            }

            @Override
            public void Oo(int index, int totalCount, float leavePercent, boolean leftToRight) {

            }

            @Override
            public void 〇0〇oO08(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }
        });
        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });

        // The initial text is set after the listener is attached; the bold or normal styling is
        // applied later, when a selection callback fires.
        titleText.setText(titles.get(index));
        return commonPagerTitleView;
    }

    @Override
    public o8u30070u3007_2 getIndicator(Context context) {
        return null;
    }
}
