/*
 * Wraps an already inflated list-title layout. The root itself serves as listLayout, and the title
 * text view is found inside it.
 */
package com.bl.twd.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

/** View binding of layout_list_title.xml. */
public final class LayoutListTitleBinding implements ViewBinding {

    public final LinearLayout listLayout;
    public final TextView titleTv;

    private LayoutListTitleBinding(LinearLayout rootView) {
        listLayout = rootView;
        titleTv = rootView.findViewById(R.id.title_tv);
    }

    @Override
    public View getRoot() {
        return listLayout;
    }

    public static LayoutListTitleBinding bind(View rootView) {
        // The cast throws ClassCastException when the root is not a LinearLayout, and titleTv is
        // null when title_tv is absent.
        return new LayoutListTitleBinding((LinearLayout) rootView);
    }
}
