/*
 * Lists ExampleBean items in a RecyclerView, inflating adapter_example for each row and filling
 * the title and subtitle from the bean at the bound position. The data list, click listener and
 * display mode are injected through setters after construction and read on each bind. A row click
 * passes the bound position to the listener and then reports the click to the Gravity tracker with
 * an empty label.
 */
package com.bl.twd.aiui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;
import com.bl.twd.network.bean.ExampleBean;
import com.bl.twd.ui.listener.OnItemClickListener;

import java.util.List;

public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ExampleViewHolder> {
    Context context;
    List<ExampleBean> examples;
    OnItemClickListener itemClickListener;
    /**
     * Display mode read in onBindViewHolder: the value 1 hides the title and label, and any other
     * value, including the default 0, fills in the title.
     */
    int mode;

    public ExampleAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, final int position) {
        // Mode 1 shows only the subtitle
        if (mode == 1) {
            holder.titleText.setVisibility(View.GONE);
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.titleText.setText(examples.get(position).title);
        }
        holder.subtitleText.setText(examples.get(position).subtitle);
        // The listener captures the position at bind time, so a click reports the row index from
        // this holder's last bind; itemClickListener must be set before any row is clicked.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemsClick(position);
                GravityEngineAutoTrackHelper.trackViewOnClick(view, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list that was never set yields zero rows instead of failing.
        return examples == null ? 0 : examples.size();
    }

    public void setExamples(List<ExampleBean> examples) {
        this.examples = examples;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ExampleViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_example, viewGroup, false));
    }

    class ExampleViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout layout;
        private final TextView titleText;
        private final TextView subtitleText;
        GradientView labelView;

        public ExampleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.m_title_tv);
            subtitleText = view.findViewById(R.id.m_subtitle_tv);
            labelView = view.findViewById(R.id.m_label_tv);
            layout = view.findViewById(R.id.layout);
        }
    }
}
