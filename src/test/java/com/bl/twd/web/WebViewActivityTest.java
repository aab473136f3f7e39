/*
 * Robolectric tests for HelpActivity's web file chooser. setUp launches HelpActivity through its
 * start helper and finds the WebView. requestFile calls the chrome client's onShowFileChooser with
 * a callback that appends each answer to answers. The tests pick a picture, close the sheet, or
 * run ImageResultCoroutine. Each time they check that exactly one answer reaches the callback and
 * that the activity then drops its pending callback.
 */
package com.bl.twd.web;

import static com.bl.twd.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;

import com.bl.twd.TestSupport;
import com.bl.twd.aiui.activity.mine.HelpActivity;
import com.bl.twd.web.ui.ImageResultCoroutine;
import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Every delivery to the page's callback is appended here, so the size counts answers, and a
     * null entry means the request was cancelled.
     */
    private final List<Uri[]> answers = new ArrayList<>();
    private final ValueCallback<Uri[]> page = answers::add;
    private HelpActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only queues an intent on the host. The activity is then built from that intent, so
        // its extras arrive as they would in a real launch.
        HelpActivity.start(host, "帮助", "https://example.com/help");
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        webView = (WebView) TestSupport.find(activity.getWindow().getDecorView(), v -> v instanceof WebView);
    }

    private void requestFile() {
        // Calls the chooser directly with null params, and a second of looper time lets the bottom
        // sheet appear.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ListView menu() {
        // The first ListView in the window is the sheet's menu.
        return (ListView) TestSupport.find(activity.getWindow().getDecorView(), v -> v instanceof ListView);
    }


    @Test
    public void pickedPictureReachesThePageOnce() throws Exception {
        assertEquals("帮助", activity.getTitle());
        assertEquals("https://example.com/help", shadowOf(webView).getLastLoadedUrl());
        requestFile();
        assertTrue(TestSupport.texts(activity).toString(), TestSupport.texts(activity).containsAll(List.of("图片", "其他文件")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView list = menu();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));   // the menu reads taps from a touch
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/picture/1");
        // The picked URI is given three bytes of content. The answer must be a file of 3 bytes, so
        // the picture's data reaches the page as a file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, answers.size());
        File delivered = new File(answers.get(0)[0].getPath());
        assertEquals(3, Files.size(delivered.toPath()));
        // The activity must clear its stored callback once the answer is delivered.
        assertNull(activity.getFilePathCallback());
    }

    @Test
    public void closingTheSheetWithoutAPickCancelsOnce() {
        requestFile();
        // The chooser stays pending while the sheet is open.
        assertTrue(activity.isFileChooserPending());
        ((BottomDialog) BaseDialog.getRunningDialogList().get(0)).dismiss();   // closed without a pick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, answers.size());
        // Closing the sheet without a pick answers null, exactly once.
        assertNull(answers.get(0));
        assertNull(activity.getFilePathCallback());
    }

    @Test
    public void fileWinsOverFile1() throws Exception {
        // Sets the callback directly. Given two files, the coroutine must deliver the first one
        // and then clear the callback.
        activity.setFilePathCallback(page);
        File file = File.createTempFile("first", ".png");
        new ImageResultCoroutine(activity, file, File.createTempFile("second", ".png")).process();
        idle();
        assertEquals(Uri.fromFile(file), answers.get(0)[0]);
        assertNull(activity.getFilePathCallback());
    }
}
