/*
 * Robolectric tests of the About screen. Each row opens its page, and the privacy row passes a
 * title and a url on the API host. The version row shows a toast, and back finishes the screen.
 * Three logo taps within one second show the channel in a toast. The market helpers match package
 * names exactly and build a market intent.
 */
package com.bl.twd.aiui;

import static com.bl.twd.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import com.bl.twd.R;
import com.bl.twd.TestSupport;
import com.bl.twd.aiui.activity.LogActivity;
import com.bl.twd.aiui.activity.mine.AboutActivity;
import com.bl.twd.aiui.activity.mine.ContactActivity;
import com.bl.twd.aiui.activity.mine.EvaActivity;
import com.bl.twd.aiui.activity.mine.HelpActivity;
import com.bl.twd.aiui.activity.mine.PublicityActivity;
import com.bl.twd.aiui.activity.personal.PersonalActivity;
import com.bl.twd.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private AboutActivity about;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /**
     * Taps, idles, then takes the next started activity. Taking it removes it, so each tap sees
     * only the activity it started, or null if it started none.
     */
    private Class<?> tap(int id) {
        about.findViewById(id).performClick();
        idle();
        Intent next = shadowOf(about).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void showsVersionAndOpensEachPage() {
        assertTrue(TestSupport.texts(about).containsAll(java.util.List.of("关于", "版本号：1.0.0")));
        assertEquals(PersonalActivity.class, tap(R.id.m_personal_ll));
        assertEquals(PublicityActivity.class, tap(R.id.m_publicity_ll));
        assertEquals(ContactActivity.class, tap(R.id.m_contact_ll));
        assertEquals(EvaActivity.class, tap(R.id.m_eva_ll));
        assertEquals(LogActivity.class, tap(R.id.m_log_ll));
        // Clicked directly instead of through tap, because tap would consume the intent whose
        // extras are checked next.
        about.findViewById(R.id.m_privacy_ll).performClick();
        idle();
        Intent help = shadowOf(about).getNextStartedActivity();
        assertEquals(HelpActivity.class, shadowOf(help).getIntentClass());
        assertEquals("AI推文隐私政策", help.getStringExtra("title"));
        assertTrue(help.getStringExtra("url").startsWith(com.bl.twd.api.net.ApiConfig.host + "/"));
        assertEquals(HelpActivity.class, tap(R.id.icp_tv));
        assertEquals(HelpActivity.class, tap(R.id.m_user_statement_ll));

        // The version row starts no activity, so only its toast is checked.
        tap(R.id.m_version_ll);
        assertEquals("已是最新版!", ShadowToast.getTextOfLatestToast());
        tap(R.id.m_back_iv);
        assertTrue(about.isFinishing());
    }

    @Test
    public void threeLogoTapsWithinOneSecondToastTheChannel() {
        // Moves the clock 5 s on, then clears earlier toasts, so the null checks below see only
        // toasts from these logo taps.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ShadowToast.reset();
        tap(R.id.logo);
        // SystemClock.sleep advances Robolectric's clock instead of waiting, so the taps fall at
        // 0, 0.6, 1.2 and 1.5 s.
        SystemClock.sleep(600);
        tap(R.id.logo);
        // Two taps are not enough, however close together.
        assertNull(ShadowToast.getTextOfLatestToast());
        SystemClock.sleep(600);
        tap(R.id.logo);   // the first tap is now 1.2 s old
        assertNull(ShadowToast.getTextOfLatestToast());
        SystemClock.sleep(300);
        tap(R.id.logo);   // the last three taps span 0.9 s
        assertEquals("official", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marketHelpersMatchInstalledPackagesExactly() {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.xiaomi.market";
        // Registers the package with the shadow package manager so that isPackageInstalled can
        // find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        assertTrue(AboutActivity.isPackageInstalled(about, "com.xiaomi.market"));
        // A prefix of an installed name does not count.
        assertFalse(AboutActivity.isPackageInstalled(about, "com.xiaomi"));
        AboutActivity.launchMarket(RuntimeEnvironment.getApplication(), "com.example.marketapp", "com.xiaomi.market");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.marketapp", intent.getDataString());
        assertEquals("com.xiaomi.market", intent.getPackage());
        // NEW_TASK is required because the market is opened from the application context, not from
        // an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
