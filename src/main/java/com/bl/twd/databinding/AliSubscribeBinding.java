/*
 * Inflates ali_subscribe.xml without a parent. It looks up the list-title include and the recycler
 * view once, in the constructor, and keeps them as fields.
 */
package com.bl.twd.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

/** View binding of ali_subscribe.xml. */
public final class AliSubscribeBinding implements ViewBinding {

    private final View rootView;
    public final LayoutListTitleBinding contentBinding;
    public final RecyclerView recyclerView;

    private AliSubscribeBinding(View rootView) {
        this.rootView = rootView;
        // bind casts the include's root, so content_binding must be a LinearLayout in the layout.
        contentBinding = LayoutListTitleBinding.bind(rootView.findViewById(R.id.content_binding));
        recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static AliSubscribeBinding inflate(LayoutInflater inflater) {
        // With no parent, a container's layout params apply only once the caller attaches the
        // root.
        return new AliSubscribeBinding(inflater.inflate(R.layout.ali_subscribe, null, false));
    }
}
