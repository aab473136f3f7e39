/*
 * Robolectric tests for the subscription list, the VIP center and three list adapters, each
 * starting from a fresh Backend built in setUp. The subscription tests load AliSubscribeVBActivity
 * and wait for its reply to render. They then tap row buttons and check dialogs, toasts and
 * started activities. The VIP tests open VipCenterActivity on the page picked by the "page" extra
 * and check title styles and product texts. The adapter test binds holders straight through bind,
 * so no RecyclerView or layout pass is involved.
 */
package com.bl.twd.mine;

import static com.bl.twd.TestSupport.idle;
import static com.bl.twd.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bl.twd.R;
import com.bl.twd.TestSupport;
import com.bl.twd.aiui.activity.VipCenterActivity;
import com.bl.twd.aiui.activity.mine.AliSubscribeVBActivity;
import com.bl.twd.aiui.activity.mine.FeedBackTypeActivity;
import com.bl.twd.aiui.adapter.BannerViewHolder;
import com.bl.twd.aiui.adapter.ExampleAdapter;
import com.bl.twd.aiui.adapter.FlexboxAdapter;
import com.bl.twd.network.bean.ExampleBean;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliSubscribeAndVipTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend(true);
    }

    @Test
    public void cancellingARenewingBillReloadsTheList() throws Exception {
        AliSubscribeVBActivity page = Robolectric.buildActivity(AliSubscribeVBActivity.class).setup().get();
        TestSupport.waitFor(() -> texts(page).contains("连续包月会员"));
        // The list holds one renewing bill that offers "取消订阅" and one bill already marked "已取消".
        assertTrue(texts(page).containsAll(List.of("自动续费设置", "取消订阅", "已取消")));
        RecyclerView rv = page.getBinding().recyclerView;

        TestSupport.row(rv, 1).findViewById(R.id.type_tv).performClick();   // status "0": nothing to cancel
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The feedback button on that same row opens FeedBackTypeActivity.
        TestSupport.row(rv, 1).findViewById(R.id.feed_tv).performClick();
        assertEquals(FeedBackTypeActivity.class, shadowOf(shadowOf(page).getNextStartedActivity()).getIntentClass());

        // Row 0 is the renewing bill. Its cancel button asks for confirmation, and the positive
        // button sends the cancel request.
        TestSupport.row(rv, 0).findViewById(R.id.type_tv).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "取消订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the list reloads, and no row offers "取消订阅" any more.
        TestSupport.waitFor(() -> !texts(page).contains("取消订阅"));
    }

    @Test
    public void loggedOutShowsTheEmptyView() throws Exception {
        // Signed out, the list ends on its empty text "暂无数据" once the queued tasks have run.
        TestSupport.login(null);
        AliSubscribeVBActivity page = Robolectric.buildActivity(AliSubscribeVBActivity.class).setup().get();
        idle();
        assertTrue(texts(page).contains("暂无数据"));
    }

    @Test
    public void vipCenterOpensOnThePageAskedAndListsItsProducts() throws Exception {
        // A "page" extra of 1 selects the pager's second page, where the fuel-pack products
        // appear.
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class,
                new android.content.Intent().putExtra("page", 1)).setup().get();
        TestSupport.waitFor(() -> texts(vip).contains("加油包100次"));
        ViewPager2 pager = vip.findViewById(R.id.vip_pager);
        assertEquals(1, pager.getCurrentItem());
        ViewGroup titles = vip.findViewById(R.id.vip_titles);
        TextView fuel = titles.getChildAt(1).findViewById(R.id.indicator_text);
        // Dividing the pixel text size by scaledDensity turns it back into sp. The selected title
        // must measure 20 sp, within 0.01.
        assertEquals(20f, fuel.getTextSize() / fuel.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        // Tapping the first title switches pages, and one second of looper time lets the change
        // finish.
        titles.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
        // Once the fuel title is deselected, it turns grey, 0xFF7C7C7C.
        assertEquals(0xFF7C7C7C, fuel.getCurrentTextColor());
        TestSupport.waitFor(() -> texts(vip).contains("月度会员"));
        List<String> t = texts(vip);
        // The member cards show their prices, per-day costs and the original price text, with the
        // lifetime card among them.
        assertTrue(t.toString(), t.containsAll(List.of("18", "1.0元/天", "原价45", "198", "0.5元/天", "终身会员", "0.1元/天")));
    }

    @Test
    public void vipProductCardStrikesTheOriginalPrice() throws Exception {
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        TestSupport.waitFor(() -> texts(vip).contains("原价45"));
        // findText locates the view showing "原价45", and masking its paint flags must find the
        // strike-through bit set.
        TextView old = TestSupport.findText(vip.getWindow().getDecorView(), "原价45");
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void listAdaptersBindTheirRows() {
        // An activity that has been set up provides the themed context that inflation needs.
        android.content.Context context = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(context);
        // Both adapters' listeners append the clicked position here, so the list shows which
        // clicks fired and in what order.
        List<Integer> clicks = new ArrayList<>();

        ExampleAdapter examples = new ExampleAdapter(context);
        examples.setExamples(List.of(new ExampleBean("标题", "副标题")));
        examples.setItemClickListener(clicks::add);
        // Mode 1 hides the title and the label while the subtitle still shows "副标题". Clicking the
        // row reports position 0.
        examples.setMode(1);
        RecyclerView.ViewHolder holder = bind(examples, parent, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.m_title_tv).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.m_label_tv).getVisibility());
        assertEquals("副标题", ((TextView) holder.itemView.findViewById(R.id.m_subtitle_tv)).getText().toString());
        holder.itemView.performClick();

        FlexboxAdapter labels = new FlexboxAdapter(context);
        labels.setLabels(new String[]{"甲", "乙"});
        labels.setItemClickListener(clicks::add);
        // With position 1 selected, the row bound at 1 takes theme_color. Clicking its name
        // reports 1, so clicks becomes [0, 1].
        labels.setSelectedPosition(1);
        RecyclerView.ViewHolder second = bind(labels, parent, 1);
        TextView name = second.itemView.findViewById(R.id.m_name_tv);
        assertEquals(ContextCompat.getColor(context, R.color.theme_color), name.getCurrentTextColor());
        name.performClick();
        assertEquals(List.of(0, 1), clicks);

        View page = android.view.LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false);
        // After 〇0〇oO08 receives a TextBean with icon_mine_about, the banner must show that
        // resource, stretched with FIT_XY.
        new BannerViewHolder(page).〇0〇oO08(new TextBean("横幅", null, 0, R.mipmap.icon_mine_about));
        ImageView banner = page.findViewById(R.id.iv_banner);
        assertEquals(R.mipmap.icon_mine_about, shadowOf(banner.getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.FIT_XY, banner.getScaleType());
    }
}
