/*
 * Renders a row of text labels in a RecyclerView, one adapter_floxbox view per entry of labels.
 * The label at selectedPosition is tinted with theme_color and every other label with title_color.
 * Clicks pass the bound position to the listener and are reported to the Gravity tracker.
 * setSelectedPosition only stores the index, so the highlight moves on the next bind.
 */
package com.bl.twd.aiui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.twd.R;
import com.bl.twd.ui.listener.OnItemClickListener;

public class FlexboxAdapter extends RecyclerView.Adapter<FlexboxAdapter.FlexViewHolder> {
    Context context;
    /**
     * Starts at 0, so the first label is highlighted until another index is set; an index outside
     * the range of labels highlights nothing.
     */
    int selectedPosition = 0;
    String[] labels;
    int[] colors;
    OnItemClickListener itemClickListener;

    public FlexboxAdapter(Context context) {
        this.context = context;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull FlexViewHolder holder, final int position) {
        holder.nameText.setText(labels[position]);
        // Example: with three labels and selectedPosition 1, item 1 gets theme_color and items 0
        // and 2 get title_color; both branches set a color, so a recycled view never keeps a stale
        // tint.
        if (selectedPosition == position) {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        }
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemsClick(position);
                GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.length;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public FlexViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FlexViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_floxbox, viewGroup, false));
    }

    class FlexViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;

        public FlexViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.m_name_tv);
        }
    }
}
