/*
 * Robolectric tests of coin reporting against the Backend with no user signed in. A successful
 * report reaches the callback as a message and then appears in a freshly opened expense-records
 * page. Refused or failing reports come back with their reasons. report turns each result into a
 * single string that the tests compare.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bl.twd.aiui.activity.main.ExpendRecordActivity;
import com.bl.twd.aiui.fragment.ExpendRecordsFragment;
import com.bl.twd.api.CoinReporter;
import com.bl.twd.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoinsAndRecordsTest {

    private Backend backend;
    /**
     * A one-slot array, so the anonymous callback can set a value that the waiting test thread
     * reads.
     */
    private final String[] answer = new String[1];

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend(false);
    }

    private String report(int coins, String desc) throws InterruptedException {
        // Cleared first so waitFor sees only this report's answer. waitFor idles the main looper
        // for up to 5 s (200 × 25 ms).
        answer[0] = null;
        new CoinReporter(RuntimeEnvironment.getApplication()).reportCoins(new CoinReporter.ResultCallback() {
            @Override
            public void onSuccess(String message) {
                answer[0] = "ok:" + message;
            }

            @Override
            public void onFailed(String error) {
                answer[0] = "failed:" + error;
            }
        }, coins, desc);
        TestSupport.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void reportedCoinsShowInTheExpenseRecords() throws Exception {
        // A page opened before any report must show the empty-list text, which proves that the
        // later record comes from this report.
        ExpendRecordActivity empty = Robolectric.buildActivity(ExpendRecordActivity.class).setup().get();
        TestSupport.waitFor(() -> TestSupport.texts(empty).contains("暂无数据"));

        assertEquals("ok:已消耗30积分", report(30, "生成漫画"));
        ExpendRecordActivity page = Robolectric.buildActivity(ExpendRecordActivity.class).setup().get();
        TestSupport.waitFor(() -> TestSupport.texts(page).contains("生成漫画"));
        List<String> texts = TestSupport.texts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("消耗记录", "生成漫画", "-30")));
        // Exactly one records fragment, so the page does not add it twice.
        assertEquals(1, page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExpendRecordsFragment).count());
    }

    @Test
    public void refusedReportsGiveTheirReasons() throws Exception {
        assertEquals("failed:积分不足", report(500, "超额"));
        // The Backend data is shared by every report in this test, so this change affects each
        // later report until it is removed.
        backend.data.put("minVersion", "9.0.0");
        assertEquals("failed:请检查权限或升级版本", report(1, "旧版本"));
        backend.data.remove("minVersion");   // the server fails
        assertEquals("failed:网络异常，请稍后重试", report(1, "出错"));
    }
}
