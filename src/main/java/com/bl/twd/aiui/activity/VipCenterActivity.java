/*
 * Each pager page is a ListView that, whenever the page is bound, fills a fresh VipProductAdapter
 * from request 10409 sent with the page index as its type.
 */
package com.bl.twd.aiui.activity;

import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bl.twd.R;
import com.bl.twd.aiui.adapter.VipIndicatorAdapter;
import com.bl.twd.aiui.adapter.VipProductAdapter;
import com.bl.twd.api.BizApiClient;
import com.bl.twd.api.callback.BizCallBackListener;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.VipProducts;
import com.bl.twd.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

/** The VIP center: a title per product page over a pager; each page lists its products (10409). */
public class VipCenterActivity extends BaseActivity {

    /**
     * The page count follows this list, and position i requests type i, so the order of the titles
     * matters.
     */
    static final List<String> TITLES = Arrays.asList("会员", "加油包");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected void initView() {
        ViewPager2 pager = findViewById(R.id.vip_pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ListView list = new ListView(parent.getContext());
                list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // An anonymous holder is enough, because the ListView itself is the whole page.
                return new RecyclerView.ViewHolder(list) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // A rebound page gets a new adapter and a new request, so its products are fetched
                // again.
                loadProducts((ListView) holder.itemView, position);
            }

            @Override
            public int getItemCount() {
                return TITLES.size();
            }
        });
        new VipIndicatorAdapter().attach(findViewById(R.id.vip_titles), pager, TITLES);
        // The "page" extra opens that page without animation; a missing extra opens page 0.
        pager.setCurrentItem(getIntent().getIntExtra("page", 0), false);
    }

    private void loadProducts(ListView list, int page) {
        VipProductAdapter adapter = new VipProductAdapter(this);
        list.setAdapter(adapter);
        // For example, page 1 sends {"type":1}.
        BizApiClient.request(this, "10409", "{\"type\":" + page + "}", new BizCallBackListener() {
            @Override
            public void onSuccess(String result) {
                // The TypeToken keeps the generic type BaseNetBean<List<VipProducts>>, which
                // erasure would otherwise lose, so Gson builds a real product list.
                BaseNetBean<List<VipProducts>> bean = GsonUtils.buildGson().fromJson(result,
                        new TypeToken<BaseNetBean<List<VipProducts>>>() { }.getType());
                adapter.setVipProducts(bean.getData());
                // ListView only redraws after notifyDataSetChanged.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                // A failed request leaves that page's list empty.
                showToast(msg);
            }
        });
    }
}
