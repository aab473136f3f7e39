/*
 * Robolectric tests for the script writing flow and for ChatApiClient, each starting from fresh
 * Backend data. AiScriptCreationActivity checks the theme, the custom style and login, then starts
 * ScriptGenerationActivity with style and wordCount extras. That page loads a script from the
 * backend, lets the user edit and regenerate it, and returns it as its result, which the form
 * passes on as its own result. The remaining tests call every ChatApiClient send method with a
 * Recorder. They check which callbacks fired and what request the backend received last.
 */
package com.bl.twd.writing;

import static com.bl.twd.TestSupport.texts;
import static com.bl.twd.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.bl.twd.R;
import com.bl.twd.TestSupport;
import com.bl.twd.aiui.activity.LoginActivity;
import com.bl.twd.aiui.activity.VipCenterActivity;
import com.bl.twd.aiui.aicomic.activity.AiScriptCreationActivity;
import com.bl.twd.aiui.aicomic.activity.ScriptGenerationActivity;
import com.bl.twd.api.ChatApiClient;
import com.bl.twd.api.callback.ChatStreamCallback;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.sse.EventSource;

@RunWith(RobolectricTestRunner.class)
public class WritingTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend(true);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private AiScriptCreationActivity form() {
        return Robolectric.buildActivity(AiScriptCreationActivity.class).setup().get();
    }

    private static void pickGenre(AiScriptCreationActivity form, int index) {
        // Genres are picked by adapter position. In these tests 15 is the custom-style choice and
        // 2 is "玄幻修仙".
        TestSupport.row(form.findViewById(R.id.rv_genre), index).performClick();
    }

    private ScriptGenerationActivity generate(Intent intent) throws Exception {
        ScriptGenerationActivity page = Robolectric.buildActivity(ScriptGenerationActivity.class, intent).setup().get();
        // The script ends with a note such as "（约1000字）", so seeing "字）" means it has arrived.
        waitFor(() -> text(page, R.id.tv_script_content).contains("字）"));
        return page;
    }

    @Test
    public void formToGenerationAndTheScriptComesBack() throws Exception {
        AiScriptCreationActivity form = form();
        ((EditText) form.findViewById(R.id.et_theme)).setText("星际旅行");
        // The counter counts characters, and "星际旅行" is 4 of the 200 allowed.
        assertEquals("4/200", text(form, R.id.tv_theme_count));
        pickGenre(form, 15);
        assertEquals(View.VISIBLE, form.findViewById(R.id.et_custom_style).getVisibility());
        // With the custom style chosen but left empty, generate only shows a toast and starts
        // nothing.
        form.findViewById(R.id.btn_generate).performClick();
        TestSupport.idle();
        assertEquals("请输入自定义风格描述", ShadowToast.getTextOfLatestToast());
        pickGenre(form, 2);
        assertEquals(View.GONE, form.findViewById(R.id.et_custom_style).getVisibility());
        // Choosing 1000 words puts wordCount 1000 in the started intent.
        form.findViewById(R.id.tv_words_1000).performClick();
        form.findViewById(R.id.btn_generate).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals("玄幻修仙", started.getStringExtra("style"));
        assertEquals(1000, started.getIntExtra("wordCount", 0));

        ScriptGenerationActivity page = generate(started);
        String script = "《星际旅行》\n风格：玄幻修仙\n情节：\n（约1000字）";
        assertEquals(script, text(page, R.id.tv_script_content));
        // The word count is the script's length followed by "字".
        assertEquals(script.length() + "字", text(page, R.id.tv_word_count));

        page.findViewById(R.id.btn_toggle_edit).performClick();
        ((EditText) page.findViewById(R.id.et_script_content)).setText("改过的剧本");
        // In edit mode the count follows typing at once, and "改过的剧本" counts 5. Toggling back shows
        // the edited text.
        assertEquals("5字", text(page, R.id.tv_word_count));
        page.findViewById(R.id.btn_toggle_edit).performClick();
        assertEquals("改过的剧本", text(page, R.id.tv_script_content));

        // Regenerating asks for confirmation, then replaces the edit with a fresh script equal to
        // the first one.
        page.findViewById(R.id.btn_regenerate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(page, R.id.tv_script_content).equals(script));

        // Use finishes the page with the script as its result. The form, given that result,
        // finishes with the same script.
        page.findViewById(R.id.btn_use).performClick();
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(script, result.getStringExtra("script"));
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, result);
        assertTrue(form.isFinishing());
        assertEquals(script, shadowOf(form).getResultIntent().getStringExtra("script"));
    }

    @Test
    public void theFormChecksThemeThenLogin() throws Exception {
        AiScriptCreationActivity form = form();
        // The theme is checked before login, so an empty theme shows "请输入剧本主题" even while signed
        // in.
        form.findViewById(R.id.btn_generate).performClick();
        TestSupport.idle();
        assertEquals("请输入剧本主题", ShadowToast.getTextOfLatestToast());
        TestSupport.login(null);
        ((EditText) form.findViewById(R.id.et_theme)).setText("主题");
        form.findViewById(R.id.btn_generate).performClick();
        assertEquals(LoginActivity.class, shadowOf(shadowOf(form).getNextStartedActivity()).getIntentClass());
    }

    private Intent request(String theme) {
        // The smallest set of extras the page needs: a theme and the style "默认".
        return new Intent().putExtra("scriptTheme", theme).putExtra("style", "默认");
    }

    @Test
    public void refusedScriptsShowWhy() throws Exception {
        ScriptGenerationActivity page = Robolectric.buildActivity(ScriptGenerationActivity.class, request("暴力美学")).setup().get();
        waitFor(() -> text(page, R.id.tv_script_content).contains("敏感词"));
        // A theme containing "暴力" is refused, and the page shows a retry note followed by the
        // flagged word.
        assertEquals("请修改后重试\n敏感词：暴力", text(page, R.id.tv_script_content));

        // With writeTrials at 0 the page shows the used-up text, and the dialog's positive button
        // opens VipCenterActivity.
        backend.data.put("writeTrials", 0);
        ScriptGenerationActivity again = Robolectric.buildActivity(ScriptGenerationActivity.class, request("星空")).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("写作试用次数用尽", text(again, R.id.tv_script_content));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(VipCenterActivity.class, shadowOf(shadowOf(again).getNextStartedActivity()).getIntentClass());

        again.findViewById(R.id.iv_back).performClick();
        assertTrue(again.isFinishing());
    }

    /** Records what the chat client reports. */
    static class Recorder implements ChatStreamCallback {
        /**
         * Callbacks may run on network threads while waitFor reads on the test thread, so every
         * method appends under the object's lock.
         */
        final StringBuilder log = new StringBuilder();

        public synchronized void onMessage(EventSource s, String content, String id, String data) { log.append("message;"); }
        public synchronized void onIllegal(String code, List<String> texts, String msg) { log.append("illegal:").append(code).append(texts).append(';'); }
        public synchronized void onError() { log.append("error;"); }
        public synchronized void onClosed() { log.append("closed;"); }

        synchronized String text() { return log.toString(); }
    }

    private Recorder send(java.util.function.Consumer<Recorder> call) throws Exception {
        Recorder r = new Recorder();
        call.accept(r);
        // Settles on an error or a refusal, or on both a message and a close in either order.
        waitFor(() -> r.text().matches(".*(error|illegal).*|.*message.*closed.*|.*closed.*message.*"));
        return r;
    }

    private static ParamsInfos content(String text) {
        // Request parameters with the given content and promptId "1".
        ParamsInfos p = new ParamsInfos();
        p.content = text;
        p.promptId = "1";
        return p;
    }

    @Test
    public void everySendPostsItsCodeAndEnvelope() throws Exception {
        ChatApiClient client = ChatApiClient.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pair is the request code the backend must see and the "cmd" value in the posted
        // body.
        Object[][] cases = {
                {"1019", "pseudoMaxBd"}, {"1020", "pseudoBd"}, {"1012", "bdStream"}, {"1038", "magicChatStream"},
                {"14078", "longTextCont"}, {"14038", "magicChatStream"}};
        for (Object[] expected : cases) {
            // The switch maps each code to its send method. The default branch covers 14038,
            // sendEncryptedMagicChat.
            Recorder r = send(rec -> {
                switch ((String) expected[0]) {
                    case "1019": client.sendPseudoMax(content("你好"), rec); break;
                    case "1020": client.sendPseudoBd(content("你好"), rec); break;
                    case "1012": client.sendBdStream(content("你好"), rec); break;
                    case "1038": client.sendMagicChat(content("你好"), rec); break;
                    case "14078": client.sendLongText(activity, content("你好"), rec); break;
                    default: client.sendEncryptedMagicChat(activity, content("你好"), rec);
                }
            });
            assertTrue(r.text(), r.text().matches("message;closed;|closed;message;"));   // the timed ones report on the page's thread
            // The backend keeps the last code and body, and param.content must be the text that
            // was sent.
            assertEquals(expected[0], backend.lastChatCode);
            assertEquals(expected[1], backend.lastChat.getString("cmd"));
            assertEquals("你好", backend.lastChat.getJSONObject("param").getString("content"));
        }
        // The body's base part carries userid "10086". This is checked once, on the last request.
        assertEquals("10086", backend.lastChat.getJSONObject("base").getString("userid"));
    }

    @Test
    public void refusedTextsAndErrorsReachTheirCallbacks() throws Exception {
        ChatApiClient client = ChatApiClient.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "赌博" is refused with code 400, and the flagged words arrive as a list.
        assertTrue(send(r -> client.sendBdStream(content("赌博"), r)).text().startsWith("illegal:400[赌博];"));
        Recorder repeat = new Recorder();
        client.sendBdStream(content("赌博"), repeat);   // the same parameters again: refused here
        TestSupport.idle();
        // The repeat ends in onError alone and the "请调整文案后重试" toast, once queued tasks have run.
        assertEquals("error;", repeat.text());
        assertEquals("请调整文案后重试", ShadowToast.getTextOfLatestToast());

        // sendLongText reports the same refusal, but other entries may come with it, so the check
        // is contains.
        assertTrue(send(r -> client.sendLongText(activity, content("赌博"), r)).text().contains("illegal:400[赌博];"));
        assertTrue(send(r -> client.sendLongText(activity, content(""), r)).text().contains("error;"));   // unknown code
    }
}
