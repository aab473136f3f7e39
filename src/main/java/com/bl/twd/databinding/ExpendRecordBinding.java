package com.bl.twd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

/** View binding of expend_record.xml. */
public final class ExpendRecordBinding implements ViewBinding {

    private final View rootView;
    public final LayoutToolbarBinding toolbarLayout;
    public final FrameLayout contentFl;

    private ExpendRecordBinding(View rootView) {
        this.rootView = rootView;
        toolbarLayout = LayoutToolbarBinding.bind(rootView.findViewById(R.id.toolbar_layout));
        contentFl = rootView.findViewById(R.id.content_fl);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ExpendRecordBinding inflate(LayoutInflater inflater) {
        return new ExpendRecordBinding(inflater.inflate(R.layout.expend_record, null, false));
    }
}
