package com.bl.baseutils.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bl.twd.R;

/** A label mark filled with a left-to-right gradient of the theme colour. */
public class GradientView extends View {

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int theme = ContextCompat.getColor(context, R.color.theme_color);
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{theme, theme & 0x66FFFFFF}));
    }
}
