/*
 * Shows the user's coin expenses in a list built in code. Request 1032 is sent once the view
 * exists, and its records array is parsed into JSONObjects that the adapter binds by their
 * descinfo and coins fields. Failures, whether from the request or from parsing, surface as a
 * toast.
 */
package com.bl.twd.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.R;
import com.bl.twd.api.BizApiClient;
import com.bl.twd.api.callback.BizCallBackListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's coin expense records (1032): description and coins of each. */
public class ExpendRecordsFragment extends Fragment {

    /**
     * The adapter lives as long as the fragment rather than the view, so a recreated view
     * reattaches it with its old rows until the new reply arrives.
     */
    private final BaseQuickAdapter<JSONObject, BaseViewHolder> adapter =
            new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_expend_record) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, JSONObject item) {
                    holder.setText(R.id.desc_tv, item.optString("descinfo"))
                            .setText(R.id.coins_tv, "-" + item.optString("coins"));
                }
            };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        // The empty layout shows while the list holds no records, for example before the reply
        // arrives or when parsing yields none.
        adapter.setEmptyView(inflater.inflate(R.layout.item_empty, recyclerView, false));
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Sent on every view creation, so coming back to a recreated view fetches the records
        // again.
        BizApiClient.request(requireContext(), "1032", "{}", new BizCallBackListener() {
            @Override
            public void onSuccess(String result) {
                List<JSONObject> records = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(result).getJSONArray("records");
                    for (int i = 0; i < array.length(); i++) {
                        records.add(array.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    // After a parse error, its message is toasted and the records read before the
                    // error are still passed to setList; there may be none.
                    onFailed(e.getMessage());
                }
                adapter.setList(records);
            }

            @Override
            public void onFailed(String msg) {
                // The reply can arrive after the fragment is detached, when requireContext would
                // throw, so the toast is skipped in that case.
                if (isAdded()) {
                    ToastUtil.show(requireContext(), msg);
                }
            }
        });
    }
}
