/*
 * Robolectric tests of comic creation against the Backend with its user signed in. They cover
 * turning a script into assets that are drawn, retried and saved into storyboards, deleting assets
 * locally or on the server, polling a re-edited work, filtering, favouriting and using music, and
 * cropping a picture. Progress is read from the Backend's recorded calls, matched by their leading
 * code, and from the visible texts. waitFor idles the main looper while answers arrive on other
 * threads.
 */
package com.bl.twd.comic;

import static com.bl.twd.TestSupport.texts;
import static com.bl.twd.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;


import com.bl.twd.R;
import com.bl.twd.TestSupport;
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicPicCropActivity;
import com.bl.twd.aiui.aicomic.activity.AiComicWorksActivity;
import com.bl.twd.aiui.aicomic.activity.AiScriptCreationActivity;
import com.bl.twd.stub.Backend;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ComicCreateTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend(true);
    }

    private static View row(Activity a, int listId, int position) {
        // Lays the list out in a tall frame first, so that rows beyond the first screen exist as
        // children.
        return TestSupport.row(a.findViewById(listId), position);
    }

    private static void confirm() {
        // Acts on whichever alert dialog opened last, so callers must first wait for the right
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private List<String> drawn() {
        // Each recorded call is a code, a space and a JSON body, as the 13206 check below shows.
        // This keeps only the calls with code 13204.
        return backend.calls.stream().filter(c -> c.startsWith("13204")).collect(Collectors.toList());
    }

    private AiComicCreateActivity withScript() throws Exception {
        AiComicCreateActivity page = Robolectric.buildActivity(AiComicCreateActivity.class).setup().get();
        page.findViewById(R.id.btn_script).performClick();
        Intent form = shadowOf(page).getNextStartedActivity();
        assertEquals(AiScriptCreationActivity.class, shadowOf(form).getIntentClass());
        // Feeds the form's result back as though a script had been submitted. Waiting for 反派 to
        // show confirms that the page took the script in.
        shadowOf(page).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("script", "《星际》\n情节"));
        waitFor(() -> texts(page).contains("反派"));
        return page;
    }

    @Test
    public void scriptAssetsAreDrawnRetriedSavedAndGetStoryboards() throws Exception {
        AiComicCreateActivity page = withScript();
        page.findViewById(R.id.btn_generate).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(3, drawn().size());   // 主角, 反派 (fails), 城市: each asked once, and the batch ends
        // Row 1 is the second asset, the one that fails, and it shows the failure marker.
        assertEquals(View.VISIBLE, row(page, R.id.rv_assets, 1).findViewById(R.id.ll_failed).getVisibility());

        confirm();   // retry, failing again
        waitFor(() -> "反派生成失败".equals(ShadowToast.getTextOfLatestToast()));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        page.findViewById(R.id.btn_generate).performClick();   // only the failed one is left
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != failed);
        // The count is 3 from the first batch, 1 from the retry and 1 from this second generate,
        // which asks again only for the failed asset.
        assertEquals(5, drawn().size());
        // An empty failAssets list lets every drawing succeed, so the next confirm clears the
        // failure.
        backend.data.put("failAssets", new JSONArray());
        confirm();
        waitFor(() -> row(page, R.id.rv_assets, 1).findViewById(R.id.ll_failed).getVisibility() == View.GONE);

        page.findViewById(R.id.btn_save).performClick();
        confirm();
        waitFor(() -> backend.calls.stream().anyMatch(c -> c.startsWith("13207")));
        Thread.sleep(500);   // its empty answer handled
        TestSupport.idle();
        assertFalse(texts(page).contains("分镜1：主角"));   // not ready: polled again after 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> texts(page).contains("分镜1：主角"));

        AiComicWorksActivity works = Robolectric.buildActivity(AiComicWorksActivity.class).setup().get();
        waitFor(() -> texts(works).contains("星际旅行"));
        List<String> t = texts(works);
        // indexOf compares whole texts, so "星际" matches only the title, not the substring inside
        // "星际旅行". The smaller index means the new work is listed first.
        assertTrue(t.toString(), t.indexOf("星际") >= 0 && t.indexOf("星际") < t.indexOf("星际旅行"));   // first, without brackets
    }

    @Test
    public void deletingIsLocalBeforeSavingAndOnTheServerAfter() throws Exception {
        AiComicCreateActivity page = withScript();
        page.findViewById(R.id.tv_tab_others).performClick();
        // On the others tab, row 0 is 城市. Before saving, deleting it only removes it from the page
        // and makes no 13206 call.
        row(page, R.id.rv_assets, 0).findViewById(R.id.iv_delete).performClick();
        assertFalse(texts(page).contains("城市"));
        assertTrue(backend.calls.stream().noneMatch(c -> c.startsWith("13206")));

        AiComicCreateActivity work = Robolectric.buildActivity(AiComicCreateActivity.class,
                new Intent().putExtra("workId", "w1")).setup().get();
        waitFor(() -> texts(work).contains("分镜1：船长"));
        row(work, R.id.rv_assets, 0).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(work).contains("船长"));
        assertTrue(backend.calls.contains("13206 {\"assetId\":\"a1\",\"cmd\":\"deleteAsset\"}"));
    }

    @Test
    public void reEditPollsTheStatusUntilDone() throws Exception {
        AiComicCreateActivity work = Robolectric.buildActivity(AiComicCreateActivity.class,
                new Intent().putExtra("workId", "w1").putExtra("reEdit", true)).setup().get();
        waitFor(() -> backend.calls.stream().anyMatch(c -> c.startsWith("13208")));
        Thread.sleep(500);   // its answer handled
        TestSupport.idle();
        assertTrue(backend.calls.stream().noneMatch(c -> c.startsWith("13207")));   // status 3: not done
        // Advancing 5 s lets the next status poll run, after which the storyboard text shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> texts(work).contains("分镜2：飞船"));
    }

    @Test
    public void musicTabsFilterFavouriteAndUse() throws Exception {
        AiComicCreateActivity page = Robolectric.buildActivity(AiComicCreateActivity.class).setup().get();
        waitFor(() -> texts(page).contains("史诗战斗"));
        ((EditText) page.findViewById(R.id.et_keyword)).setText("钢琴");
        assertFalse(texts(page).contains("史诗战斗"));
        page.findViewById(R.id.bgm_tab_favorite).performClick();
        assertTrue(texts(page).contains("暂无音乐"));
        page.findViewById(R.id.bgm_tab_all).performClick();
        View track = findRow(page, "轻快钢琴");
        track.findViewById(R.id.tv_bgm_favorite).performClick();
        // The row is looked up again before every click, so each click goes to the row as it is
        // shown after the previous click.
        findRow(page, "轻快钢琴").findViewById(R.id.tv_bgm_select).performClick();
        findRow(page, "轻快钢琴").findViewById(R.id.tv_bgm_use).performClick();
        // Both the row labels and the page's chosen-music text reflect the three clicks.
        assertTrue(texts(page).containsAll(List.of("已收藏", "已选", "配乐：轻快钢琴")));
        page.findViewById(R.id.bgm_tab_favorite).performClick();
        assertFalse(texts(page).contains("暂无音乐"));
    }

    private static View findRow(Activity a, String name) {
        // The track name's text view is a direct child of its row, so its parent is the row that
        // holds the buttons.
        return (View) TestSupport.findText(a.findViewById(R.id.bgm_container), name).getParent();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // real bitmaps, so the crop's geometry holds
    public void cropReturnsThePictureOrClosesWithoutOne() throws Exception {
        // With no input in its intent, the page shows a read-error toast and finishes at once.
        AiComicPicCropActivity missing = Robolectric.buildActivity(AiComicPicCropActivity.class).setup().get();
        TestSupport.idle();
        assertEquals("读取图片失败", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());

        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A 200 × 100 PNG written to the cache serves as the source picture.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = AiComicPicCropActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), Uri.fromFile(source),
                Uri.fromFile(new File(source.getParent(), "out.jpg")), true, 1f);
        AiComicPicCropActivity crop = Robolectric.buildActivity(AiComicPicCropActivity.class, intent).setup().get();
        Thread.sleep(500);   // the picture loads in the background
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the tap, the page finishes with a result intent that carries EXTRA_RESULT_URI.
        crop.findViewById(R.id.btn_sure).performClick();
        waitFor(crop::isFinishing);
        Uri result = shadowOf(crop).getResultIntent().getParcelableExtra(AiComicPicCropActivity.EXTRA_RESULT_URI);
        // A non-empty file at the returned path shows that the output was written.
        assertTrue(new File(result.getPath()).length() > 0);
    }
}
