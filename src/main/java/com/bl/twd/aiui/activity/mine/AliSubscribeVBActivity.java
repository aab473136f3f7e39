/*
 * Shows the user's automatic-renewal records for platform code ALI and lets an active one be
 * cancelled. initView sets up the list adapter with an empty view and, only for a logged-in user,
 * calls loadBills, which posts request 10407 and hands the parsed list to the adapter. A tap on an
 * item's type_tv goes through confirmCancelSubscribe, which asks for confirmation, posts 10408
 * with the item id, and reloads the list on success; feed_tv opens the feedback type screen. Every
 * network callback returns early once the page is destroyed, so no UI work runs after teardown.
 */
package com.bl.twd.aiui.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.adapter.rv.ListAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.aiui.dialog.MessageDialog;
import com.bl.twd.api.ApiUrl;
import com.bl.twd.api.HttpClient;
import com.bl.twd.api.callback.BizCallBackListener;
import com.bl.twd.databinding.AliSubscribeBinding;
import com.bl.twd.account.UserManager;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.Bills;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.u3007o08u30078888;

import java.util.HashMap;
import java.util.List;

import logging.core.util.LogUtil;

public class AliSubscribeVBActivity extends BaseVBActivity<AliSubscribeBinding> {

    ListAdapter adapter;
    LinearLayout listLayout;
    TextView titleTv;
    /**
     * Last list received from 10407; the adapter is given this same list.
     */
    List<Bills.HistoryBean> historyBeans;

    /**
     * 账单
     */
    private void loadBills() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("platformcode", "ALI");
        HttpClient.request(this, ApiUrl.BASE.getUrl(), "10407", params, new BizCallBackListener() {

            @Override
            public void onFailed(String msg) {
                // Callbacks can arrive after the page is gone; touching views then is skipped.
                if (isPageDestroyed()) {
                    return;
                }
                // An empty failure message shows nothing.
                if (!StringUtil.isEmpty(msg)) {
                    u3007o08u30078888.O8(msg);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (isPageDestroyed()) {
                    return;
                }
                // The TypeToken keeps the nested generic type so Gson builds a list of HistoryBean
                // rather than untyped maps.
                BaseNetBean<List<Bills.HistoryBean>> baseBean = GsonUtils.buildGson().fromJson(result,
                        new TypeToken<BaseNetBean<List<Bills.HistoryBean>>>() {
                        }.getType());
                // Gson returns null for empty input, which lands here.
                if (null == baseBean) {
                    showToast("获取数据失败");
                    return;
                }
                historyBeans = baseBean.getData();
                adapter.setList(historyBeans);
            }
        });
    }

    /**
     * 取消订阅
     */
    private void confirmCancelSubscribe(Bills.HistoryBean historyBean) {
        // Only items whose status is the string "1" can be cancelled; other taps return silently
        // with no dialog.
        if (!"1".equals(historyBean.getStatus())) {
            return;
        }
        MessageDialog.show(this, "提示",
                "取消订阅后，会员到期将会失去相关权益。是否确定取消订阅？",
                "确定", "取消", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onDialogCancel() {

                    }

                    @Override
                    public void onDialogConfirm() {
                        // The loading indicator is dismissed in both callbacks, but only when the
                        // page is still alive.
                        showLoading("取消订阅");
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("ids", historyBean.getId());
                        params.put("platformcode", "ALI");
                        HttpClient.request(AliSubscribeVBActivity.this, ApiUrl.BASE.getUrl(), "10408", params, new BizCallBackListener() {
                            @Override
                            public void onFailed(String msg) {

                                if (isPageDestroyed()) {
                                    return;
                                }
                                dismissLoading();
                                showToast("取消订阅失败");

                            }

                            @Override
                            public void onSuccess(String result) {
                                if (isPageDestroyed()) {
                                    return;
                                }
                                dismissLoading();
                                showToast("取消订阅成功");
                                // Reload only for a logged-in user, matching the guard in
                                // initView, so the list shows the new status.
                                if (UserManager.getInstance().isLogin()) {
                                    loadBills();
                                }

                            }
                        });
                    }
                });
    }


    private void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        LogUtil.debug("position:" + position);
        LogUtil.debug("view.getId():" + view.getId());
        LogUtil.debug("feed_tv:" + R.id.feed_tv);
        LogUtil.debug("type_tv:" + R.id.type_tv);
        // Child views are told apart by id; other child ids registered in the adapter fall through
        // with no action.
        if (view.getId() == R.id.feed_tv) {
            Intent intent = new Intent();
            intent.setClass(AliSubscribeVBActivity.this, FeedBackTypeActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.type_tv) {
            // The item at the tapped position is the record whose cancel is confirmed.
            confirmCancelSubscribe(adapter.getItem(position));
        }
    }

    public void setItemChildClickListener() {
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> onItemChildClick(baseQuickAdapter, view, position));
    }


    @Override
    protected void initView() {
        listLayout = getBinding().contentBinding.listLayout;
        titleTv = getBinding().contentBinding.titleTv;
        setStatusBar(listLayout);
        titleTv.setText("自动续费设置");
        adapter = new ListAdapter();
        // With the empty view enabled, an empty list shows item_empty instead of a blank list.
        adapter.setUseEmpty(true);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_empty, null);
        adapter.setEmptyView(emptyView);
        getBinding().recyclerView.setAdapter(adapter);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // For a guest no request is made, so the empty view stays.
        if (UserManager.getInstance().isLogin()) {
            loadBills();
        }
        setItemChildClickListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
