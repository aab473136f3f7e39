/*
 * Wraps an inflated toolbar layout and finds its title bar once, at bind time.
 */
package com.bl.twd.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

/** View binding of layout_toolbar.xml. */
public final class LayoutToolbarBinding implements ViewBinding {

    private final View rootView;
    public final LinearLayout titleBar;

    private LayoutToolbarBinding(View rootView) {
        this.rootView = rootView;
        // A missing title_bar leaves titleBar null; a title_bar that is not a LinearLayout fails
        // the cast here.
        titleBar = rootView.findViewById(R.id.title_bar);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutToolbarBinding bind(View rootView) {
        return new LayoutToolbarBinding(rootView);
    }
}
