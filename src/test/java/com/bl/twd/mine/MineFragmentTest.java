/*
 * Robolectric tests for the mine tab of MainActivity, covering the header texts, the VIP refresh
 * countdown, menu routing, and the coupon and ban icons. setUp builds the Backend with false, so
 * the tab starts signed out and tests that need a user log in themselves. openMine starts
 * MainActivity on tab 2 and keeps its controller. relogin then stores a changed user in
 * UserManager and pauses and resumes the activity, and the tests expect the tab to show the new
 * values afterwards. Most tests change backend data or saved preferences first, then compare view
 * texts and visibilities.
 */
package com.bl.twd.mine;

import static com.bl.twd.TestSupport.idle;
import static com.bl.twd.TestSupport.tap;
import static com.bl.twd.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.R;
import com.bl.twd.TestSupport;
import com.bl.twd.account.BanManager;
import com.bl.twd.account.UserManager;
import com.bl.twd.aiui.activity.LoginActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.PointsActivity;
import com.bl.twd.aiui.activity.VipCenterActivity;
import com.bl.twd.aiui.activity.mine.AboutActivity;
import com.bl.twd.aiui.activity.mine.BillsActivity;
import com.bl.twd.aiui.activity.mine.FeedBackActivity;
import com.bl.twd.aiui.activity.mine.SetActivity;
import com.bl.twd.aiui.activity.mine.UserInfoActivity;
import com.bl.twd.api.net.ApiConfig;
import com.bl.twd.stub.Backend;
import com.bl.twd.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private Backend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend(false);
    }

    private void openMine() {
        // The extra 2 opens the mine tab. The controller is kept so later steps can pause and
        // resume the activity.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 2)).setup();
        main = controller.get();
        idle();
    }

    private String text(int id) {
        return ((android.widget.TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Scans the menu rows for the title, clicks the matching row and returns the started class, or
     * null if the click starts nothing. A title that is absent fails the test.
     */
    private Class<?> openMenu(String title) {
        RecyclerView rv = main.findViewById(R.id.rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = TestSupport.row(rv, i);
            if (title.equals(((android.widget.TextView) row.findViewById(R.id.menu_title_tv)).getText().toString())) {
                row.performClick();
                idle();
                Intent next = shadowOf(main).getNextStartedActivity();
                return next == null ? null : shadowOf(next).getIntentClass();
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * put changes the backend's user object in place, so each call builds on earlier changes
     * instead of starting over. Pausing and resuming makes the tab show the new user.
     */
    private void relogin(String key, Object value) throws Exception {
        JSONObject user = backend.data.getJSONObject("user").put(key, value);
        UserManager.getInstance().setUser(user);
        controller.pause().resume();
        idle();
    }

    @Test
    public void signingInThroughTheLoginPageShowsTheUser() throws Exception {
        openMine();
        // Signed out, the header shows "请登录" and the masked "***".
        assertTrue(texts(main).containsAll(List.of("请登录", "***")));
        // Tapping the header while signed out starts LoginActivity.
        tap(main.findViewById(R.id.m_userinfo_ll));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class, shadowOf(login).getIntentClass());

        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login page is built from the intent the tab queued, and clicking the first child of
        // its content view is expected to sign in and finish it.
        page.getWindow().getDecorView().findViewById(android.R.id.content);
        ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).performClick();
        TestSupport.waitFor(page::isFinishing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the page refreshes 1 s after the event
        assertEquals("小推", text(R.id.m_name_tv));
        assertEquals("ID：10086", text(R.id.m_userinfo_tv));
        assertEquals("开通会员尊享高级特权", text(R.id.m_viptime_tv));   // the stand-in's user is no member
        assertEquals(View.GONE, main.findViewById(R.id.mine_svip_tag).getVisibility());

        // Signed in, the same header tap opens UserInfoActivity.
        tap(main.findViewById(R.id.m_userinfo_ll));
        assertEquals(UserInfoActivity.class, shadowOf(shadowOf(main).getNextStartedActivity()).getIntentClass());
    }

    @Test
    public void refreshVipCountsDownThenEnablesAgain() throws Exception {
        TestSupport.login(backend);
        openMine();
        View refresh = main.findViewById(R.id.refresh_vip_tv);
        tap(refresh);
        // The refresh button stops being clickable as soon as it is tapped.
        assertTrue(!refresh.isClickable());
        TestSupport.waitFor(() -> text(R.id.refresh_vip_tv).startsWith("已刷新"));
        // The first countdown text read is "已刷新(9s)". Eleven seconds of looper time take it back
        // to "刷新会员" and make it clickable again.
        assertEquals("已刷新(9s)", text(R.id.refresh_vip_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("刷新会员", text(R.id.refresh_vip_tv));
        assertTrue(refresh.isClickable());
    }

    @Test
    public void menuRoutesByItemId() throws Exception {
        openMine();
        assertEquals(PointsActivity.class, openMenu("我的积分"));
        assertEquals(BillsActivity.class, openMenu("订单中心"));
        assertEquals(AboutActivity.class, openMenu("关于我们"));
        assertEquals(SetActivity.class, openMenu("设置"));
        assertEquals(LoginActivity.class, openMenu("联系客服"));   // logged out, no online service
        assertEquals(FeedBackActivity.class, openMenu("投诉举报"));   // no VIP status yet
        // The fuel-pack button opens VipCenterActivity with "page" set to 1, its second page.
        tap(main.findViewById(R.id.mine_fuel_pack_btn));
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(VipCenterActivity.class, shadowOf(vip).getIntentClass());
        assertEquals(1, vip.getIntExtra("page", 0));
    }

    @Test
    public void userViewRules() throws Exception {
        // For a member, only the date part of "2027-06-30 23:59:59" is shown, and the SVIP tag is
        // visible.
        backend.data.getJSONObject("user").put("vipStatus", "1").put("vipEndTime", "2027-06-30 23:59:59");
        TestSupport.login(backend);
        openMine();
        assertEquals("会员到期时间:2027-06-30", text(R.id.m_viptime_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_svip_tag).getVisibility());
        // A nickName of the string "null" counts as missing, so the name falls back to userName
        // "tui".
        relogin("nickName", "null");
        assertEquals("tui", text(R.id.m_name_tv));
        // nickName is still "null" here, so with userName empty as well the masked phone
        // "138****0000" is shown.
        relogin("userName", "");
        assertEquals("138****0000", text(R.id.m_name_tv));
        // An end time in 2099 shows "终身会员" instead of a date.
        relogin("vipEndTime", "2099-01-01 00:00:00");
        assertEquals("终身会员", text(R.id.m_viptime_tv));
        // A vipStatus of "0" brings back the non-member text and hides the tag, whatever the end
        // time.
        relogin("vipStatus", "0");
        assertEquals("开通会员尊享高级特权", text(R.id.m_viptime_tv));
        assertEquals(View.GONE, main.findViewById(R.id.mine_svip_tag).getVisibility());

        // A ban record of "1" for user 10086 shows the ban icon, and a record of "2" hides it.
        // Each relogin makes the tab read the record again.
        BanManager.getInstance().saveBanRecord("10086", "1");
        relogin("vipStatus", "0");
        assertEquals(View.VISIBLE, main.findViewById(R.id.m_ban_iv).getVisibility());
        BanManager.getInstance().saveBanRecord("10086", "2");
        relogin("vipStatus", "0");
        assertEquals(View.GONE, main.findViewById(R.id.m_ban_iv).getVisibility());

        RecyclerView rv = main.findViewById(R.id.rv);
        assertEquals(6, rv.getAdapter().getItemCount());   // the feedback item is there once
        androidx.fragment.app.Fragment mine = main.getSupportFragmentManager().findFragmentByTag("tab2");
        // Detaching and reattaching builds a new view for the same fragment, and the menu must not
        // gain a second feedback item.
        main.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();   // a new view, the same fragment
        idle();
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void couponIconHidesWhenItsCouponExpires() throws Exception {
        UserManager.getInstance().setUser(backend.data.getJSONObject("user").put("vipStatus", "0"));
        // end_time is in seconds. Current millis divided by 1000, plus 3600, is one hour ahead, so
        // the coupon is valid and its icon shows.
        SPUtils.put("vip_coupon", "{\"end_time\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\"}");
        openMine();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_coupon).getVisibility());
        // An empty end_time counts as expired, and resuming re-reads it and hides the icon.
        SPUtils.put("vip_coupon", "{\"end_time\":\"\"}");
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.iv_coupon).getVisibility());
    }

    @Test
    public void serverBanStateZeroClearsTheRecord() throws Exception {
        TestSupport.login(backend);
        BanManager.getInstance().saveBanRecord("10086", "1");
        openMine();
        // Opening the tab signed in fetches the ban state, and the backend's state 0 must clear
        // the saved record.
        TestSupport.waitFor(() -> BanManager.getInstance().getBanInfo("10086") == null);

        BanManager.getInstance().saveBanRecord("10086", "1");
        backend.data.remove("banStatus");   // the server holds no ban state for the user
        tap(main.findViewById(R.id.refresh_vip_tv));
        // Waits for the second request starting with "10003" and for OkHttp's dispatcher to have
        // no running calls, so the reply has been handled before idle runs what it posted.
        TestSupport.waitFor(() -> backend.calls.stream().filter(c -> c.startsWith("10003")).count() == 2
                && ApiConfig.getClient().dispatcher().runningCallsCount() == 0);   // its reply is posted
        idle();
        // When the reply holds no ban state, the saved record keeps "1".
        assertEquals("1", BanManager.getInstance().getBanInfo("10086").state);
    }
}
