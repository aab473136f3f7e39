package com.bl.twd.aiui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.Oo0.Oo_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.Oo0.o8u30070u3007_2;

import java.util.List;

/** Titles over a pager: one title view per page, told when its page is selected or left. */
public abstract class TitleNavigatorAdapter {

    protected ViewPager2 viewPager;
    protected List<String> titles;

    public abstract Oo_2 getTitleView(Context context, int index);

    public abstract o8u30070u3007_2 getIndicator(Context context);

    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    /** Puts a title view per page into the bar and keeps their selected state with the pager's page. */
    public void attach(ViewGroup bar, ViewPager2 pager, List<String> pageTitles) {
        viewPager = pager;
        titles = pageTitles;
        bar.removeAllViews();
        for (int i = 0; i < getCount(); i++) {
            bar.addView((View) getTitleView(bar.getContext(), i),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < bar.getChildCount(); i++) {
                    Oo_2 title = (Oo_2) bar.getChildAt(i);
                    if (i == position) {
                        title.o8〇0〇(i, getCount());
                    } else {
                        title.Oo0(i, getCount());
                    }
                }
            }
        });
    }
}
