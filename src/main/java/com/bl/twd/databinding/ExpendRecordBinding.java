/*
 * Inflates expend_record.xml and wraps its toolbar include in a LayoutToolbarBinding. getRoot
 * returns the inflated root for use as a page's content.
 */
package com.bl.twd.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

/** View binding of expend_record.xml. */
public final class ExpendRecordBinding implements ViewBinding {

    private final View rootView;
    public final LayoutToolbarBinding toolbarLayout;

    private ExpendRecordBinding(View rootView) {
        this.rootView = rootView;
        // The include needs the id toolbar_layout and must contain title_bar; otherwise titleBar
        // ends up null.
        toolbarLayout = LayoutToolbarBinding.bind(rootView.findViewById(R.id.toolbar_layout));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ExpendRecordBinding inflate(LayoutInflater inflater) {
        return new ExpendRecordBinding(inflater.inflate(R.layout.expend_record, null, false));
    }
}
