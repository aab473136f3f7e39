package com.bigkoo.convenientbanner.Oo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for ConvenientBanner's page holder (not served): Oo0(itemView) finds the views when the
 * holder is made, 〇0〇oO08(data) binds a page.
 */
public abstract class u30070u3007oO08_2<T> extends RecyclerView.ViewHolder {

    public u30070u3007oO08_2(View itemView) {
        super(itemView);
        Oo0(itemView);
    }

    protected abstract void Oo0(View itemView);

    public abstract void 〇0〇oO08(T data);
}
