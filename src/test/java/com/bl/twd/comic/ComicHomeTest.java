/*
 * Robolectric tests for MainActivity's comic home and works tabs, and for AiComicWorksActivity.
 * Each test starts from fresh Backend data built in setUp. A test opens a screen, waits with
 * waitFor until the asynchronous replies show up as text, then clicks views. It checks the
 * dialogs, toasts and started activities that follow, and it reads the backend's call log. Log
 * entries are matched by their leading code, so counting entries with one prefix gives the number
 * of requests of that kind.
 */
package com.bl.twd.comic;

import static com.bl.twd.TestSupport.texts;
import static com.bl.twd.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bl.twd.R;
import com.bl.twd.TestSupport;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.mine.HelpActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicWorksActivity;
import com.bl.twd.aiui.aicomic.fragment.AiComicWorksFragment;
import com.bl.twd.stub.Backend;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComicHomeTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend(true);
    }

    /**
     * setup() takes the activity through create, start and resume, and the "tab" extra picks the
     * tab. In these tests 0 is the comic home and 1 is the works list.
     */
    private MainActivity main(int tab) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", tab)).setup().get();
    }

    /**
     * Returns the class of the next queued started activity, or null if none is queued.
     * Robolectric removes the intent when it is read, so a second call sees the following one.
     */
    private Class<?> started(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    /** The asset grid of the pager's page at the position, once it is there. */
    private static RecyclerView page(ViewPager2 pager, int position) {
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the page's
        // holder is looked up by adapter position there. The holder is null until that page has
        // been laid out.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
        RecyclerView grid = holder == null ? null : holder.itemView.findViewById(R.id.rv_list);
        // Also returns null while the grid has no adapter, so callers can poll this inside waitFor
        // until the page has loaded.
        return grid == null || grid.getAdapter() == null ? null : grid;
    }

    @Test
    public void categoriesBecomeTabsAndPagesKeptInStep() throws Exception {
        MainActivity main = main(0);
        // The category "古风" shows up only once the category reply has been turned into tabs.
        waitFor(() -> texts(main).contains("古风"));
        ViewPager2 pager = main.findViewById(R.id.vp_comics);
        // A depth-first search from the pager reaches the grid of the page on show, position 0.
        RecyclerView grid = ((View) pager).findViewById(R.id.rv_list);
        assertEquals(4, grid.getAdapter().getItemCount());   // 全部 shows all four
        RecyclerView tabs = main.findViewById(R.id.rv_categories);
        // Clicking the second tab must move the pager to page 1 straight away, because the
        // assertion runs before any idling.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Both the tab's selected state and page 1's grid appear only after layout passes, so the
        // test polls for both.
        waitFor(() -> tabs.getChildAt(1).isSelected() && page(pager, 1) != null);
        assertEquals(2, page(pager, 1).getAdapter().getItemCount());   // other categories show two
        // Opens the more menu of page 0's first item. Confirming posts the delete, and the toast
        // names the item after "删除：".
        grid.getChildAt(0).findViewById(R.id.iv_more).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper tasks so the toast exists before it is read.
        TestSupport.idle();
        assertEquals("删除：异世大陆-第12集", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createAsksLoginThenChecksForAnUnfinishedMission() throws Exception {
        // Signed out, the create button answers with the login prompt dialog.
        TestSupport.login(null);
        MainActivity main = main(0);
        main.findViewById(R.id.layout_create_start).performClick();
        assertEquals("您尚未登录，请先登录!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Once signed in, the same button sends a request whose code starts with "13226", and the
        // test waits until the backend has seen it.
        TestSupport.login(backend);
        main.findViewById(R.id.layout_create_start).performClick();
        waitFor(() -> backend.calls.stream().anyMatch(c -> c.startsWith("13226")));
        Thread.sleep(300);   // its answer handled
        // The reply is handled off the main thread. Idling then runs what it posted, and with no
        // unfinished mission in the data the create page starts.
        TestSupport.idle();
        assertEquals(AiComicCreateActivity.class, started(main));

        // Each of these forms, boolean true, number 1, string "1" and "TRUE", must count as an
        // unfinished mission and bring up the continue dialog.
        for (Object flag : new Object[]{true, 1, "1", "TRUE"}) {
            backend.data.put("existsMission", flag);
            // Clearing the latest dialog makes waitFor wait for a new one on each pass, not find
            // the dialog from the previous pass.
            ShadowAlertDialog.reset();
            main.findViewById(R.id.layout_create_start).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("您有未完成的漫剧，是否继续创作？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        // The negative button goes to the works list instead of a new creation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals(AiComicWorksActivity.class, started(main));
    }

    /** Pulls the works list up at its end. */
    private static void pullUp(View refresh) {
        // Scrolling to the last item puts the list at its end, so the refresh layout treats an
        // upward drag as a load-more pull.
        RecyclerView rv = refresh.findViewById(R.id.rv_works);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // 50 ms of main-looper time lets the scroll and layout settle before any touch arrives.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // All three events share one timestamp. Down at y 400 and up at y 100 make a 300-pixel
        // upward drag.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private long pageRequests() {
        // Counts the works page requests, whose codes start with "13201".
        return backend.calls.stream().filter(c -> c.startsWith("13201")).count();
    }

    @Test
    public void worksListPagesStatesAndMenu() throws Exception {
        // Tab 1 opens the works list, and "第2部" shows once the first page has rendered.
        MainActivity main = main(1);
        waitFor(() -> texts(main).contains("第2部"));
        List<String> t = texts(main);
        // The first page must hold rows in each state, so every label from "生成失败" to "排队中..."
        // appears.
        assertTrue(t.toString(), t.containsAll(List.of("生成失败", "查看原因", "可重新编辑", "重新编辑", "生成中...", "排队中...")));
        View refresh = main.findViewById(R.id.refresh_layout);
        RecyclerView rv = main.findViewById(R.id.rv_works);
        pullUp(refresh);
        // The initial load brings 10 rows and the pull brings 2 more, so the list has 10 + 2 = 12.
        // The second pull sends nothing, so the request count stays at 2: the initial load plus
        // one pull.
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        pullUp(refresh);   // fewer than 10 came: no more pages
        TestSupport.idle();
        assertEquals(2, pageRequests());

        rv.scrollToPosition(0);
        texts(main);
        rv.getChildAt(0).findViewById(R.id.iv_more).performClick();   // finished: preview
        // Item 0 of the finished row's menu is the preview, which opens HelpActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(HelpActivity.class, started(main));
        rv.getChildAt(1).findViewById(R.id.iv_more).performClick();   // failed: detail, edit, delete
        // Item 1 re-edits. The started intent carries this row's workId "w2" and reEdit set to
        // true.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals("w2", edit.getStringExtra("workId"));
        assertTrue(edit.getBooleanExtra("reEdit", false));
        // Tapping the failed row's error text shows its reason, "画面违规", in a dialog.
        rv.getChildAt(1).findViewById(R.id.err_tv).performClick();
        assertEquals("画面违规", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        rv.getChildAt(1).findViewById(R.id.iv_more).performClick();
        // Item 2 deletes. After confirming, the list drops to 11 rows and "第2部" disappears with
        // the removed row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 11 && !texts(main).contains("第2部"));

        // The download button saves the work. The toast continues with a location after "已保存到", so
        // only that prefix is checked.
        rv.getChildAt(0).findViewById(R.id.tvWorkDownLoad).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到"));
    }

    @Test
    public void anEmptyFurtherPageStepsBackAndAnEmptyListShowsTheEmptyView() throws Exception {
        // Removing index 11 before 10 keeps the second index valid, since deleting 11 shifts
        // nothing below it. That leaves exactly 10 works, one full page, so the pull asks for a
        // second page that comes back empty.
        JSONArray works = backend.data.getJSONArray("works");
        works.remove(11);
        works.remove(10);
        AiComicWorksActivity page = Robolectric.buildActivity(AiComicWorksActivity.class).setup().get();
        waitFor(() -> texts(page).contains("第2部"));
        pullUp(page.findViewById(R.id.refresh_layout));
        waitFor(() -> pageRequests() == 2);
        Thread.sleep(300);
        TestSupport.idle();
        // After that empty reply the fragment's page counter must step back to 1 instead of
        // staying at 2.
        AiComicWorksFragment works1 = (AiComicWorksFragment) page.getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, works1.getPages());

        // With no works at all, a new activity shows the empty text "暂无作品".
        backend.data.put("works", new JSONArray());
        AiComicWorksActivity empty = Robolectric.buildActivity(AiComicWorksActivity.class).setup().get();
        waitFor(() -> texts(empty).contains("暂无作品"));
    }
}
