/*
 * Renders the About screen and routes its rows to other screens or in-app web pages through one
 * ButterKnife click handler. initView fills the title, status-bar padding and version label once
 * the layout from getLayoutId is bound. Tapping the logo feeds recordClick, which keeps a sliding
 * window of tap times and toasts the app channel when enough taps land close together. The market
 * helpers pick a store app by ChannelConfig.CHANNEL, test whether it is installed with
 * isPackageInstalled, and hand a details request to launchMarket, falling back through a fixed
 * store order.
 */
package com.bl.twd.aiui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.ChannelConfig;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.activity.LogActivity;
import com.bl.twd.aiui.activity.personal.PersonalActivity;
import com.bl.twd.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity {

    /**
     * Number of logo taps that must fall inside the time window; it also sizes clickTimes, which
     * recordClick uses as a window of the most recent tap times.
     */
    final int requiredClicks = 3;
    /**
     * 创建数组记录点击的时间
     */
    long[] clickTimes = new long[requiredClicks];
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_version_num_tv)
    TextView mVersionNumTv;
    @BindView(R.id.m_version_ll)
    LinearLayout mVersionLl;
    @BindView(R.id.m_log_ll)
    LinearLayout mLogLl;

    /**
     * 记录点击次数
     */
    private void recordClick(int clicks, long timeMillis) {
        // 将时间数组向左移位操作
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        // After the left shift drops the oldest entry, the newest tap goes in the last slot, so
        // slot 0 holds the tap made requiredClicks-1 taps earlier.
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // Fires when the oldest stored tap is within timeMillis of now. Example with 3 taps and
        // 1000 ms: taps at 5000, 5400 and 5800 leave [5000, 5400, 5800]; 5000 >= 5800 - 1000 =
        // 4800, so the toast shows. Unused slots hold 0, which fails this test for the first taps
        // as long as uptime exceeds the window.
        if (clickTimes[0] >= SystemClock.uptimeMillis() - timeMillis) {
            //参数中传入点击数
            clickTimes = new long[clicks];
            // The array was just replaced with zeros of length clicks, so a further toast needs a
            // full new run of quick taps rather than one more tap.
            Toast.makeText(this,Utils.getAppChannel(),Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Opens a store details page chosen by ChannelConfig.CHANNEL: each known channel maps to one
     * store package, used only if installed, otherwise openFallbackMarket tries its own list.
     * Channel comparison is exact and case-sensitive via equals.
     */
    private void openAppMarket() {
        if (ChannelConfig.CHANNEL.equals("baidu")) {//百度手机助手（com.baidu.appsearch）
            if (isPackageInstalled(this, "com.baidu.appsearch")) {
                launchMarket(this, "com.example.marketapp", "com.baidu.appsearch");
            } else {
                openFallbackMarket();
            }
        } else if (ChannelConfig.CHANNEL.equals("huawei")) {//华为应用市场（com.huawei.appmarket）
            if (isPackageInstalled(this, "com.huawei.appmarket")) {
                launchMarket(this, "com.example.marketapp", "com.huawei.appmarket");
            } else {
                openFallbackMarket();
            }
        } else if (ChannelConfig.CHANNEL.equals("oppo")) {//OPPO 软件商店（com.oppo.market）
            if (isPackageInstalled(this, "com.oppo.market")) {
                launchMarket(this, "com.example.marketapp", "com.oppo.market");
            } else {
                openFallbackMarket();
            }
        } else if (ChannelConfig.CHANNEL.equals("vivo")) {//VIVO 应用商店（com.bbk.appstore）
            if (isPackageInstalled(this, "com.bbk.appstore")) {
                launchMarket(this, "com.example.marketapp", "com.bbk.appstore");
            } else {
                openFallbackMarket();
            }
        } else if (ChannelConfig.CHANNEL.equals("xiaomi")) {//小米商店（com.xiaomi.market）
            if (isPackageInstalled(this, "com.xiaomi.market")) {
                launchMarket(this, "com.example.marketapp", "com.xiaomi.market");
            } else {
                openFallbackMarket();
            }
        } else if (ChannelConfig.CHANNEL.equals("sanxing")) {//三星应用商店（com.sec.android.app.samsungapps）
            if (isPackageInstalled(this, "com.sec.android.app.samsungapps")) {
                launchMarket(this, "com.example.marketapp", "com.sec.android.app.samsungapps");
            } else {
                openFallbackMarket();
            }
        } else if (ChannelConfig.CHANNEL.equals("s360")) {//360手机助手（com.qihoo.appstore）
            if (isPackageInstalled(this, "com.qihoo.appstore")) {
                launchMarket(this, "com.example.marketapp", "com.qihoo.appstore");
            } else {
                openFallbackMarket();
            }
        } else if (ChannelConfig.CHANNEL.equals("yingyongbao")) {//应用宝（com.tencent.android.qqdownloader）
            if (isPackageInstalled(this, "com.tencent.android.qqdownloader")) {
                launchMarket(this, "com.example.marketapp", "com.tencent.android.qqdownloader");
            } else {
                openFallbackMarket();
            }
        } else {//豌豆荚（com.wandoujia.phoenix2）  淘宝手机助手（com.taobao.appcenter）  安智市场(com.hiapk.marketpho) 应用汇（cn.goapk.market）
            // Unknown channels try four stores in this order and use the first installed one
            // before falling back.
            if (isPackageInstalled(this, "com.wandoujia.phoenix2")) {
                launchMarket(this, "com.example.marketapp", "com.wandoujia.phoenix2");
            } else if (isPackageInstalled(this, "com.taobao.appcenter")) {
                launchMarket(this, "com.example.marketapp", "com.taobao.appcenter");
            } else if (isPackageInstalled(this, "com.hiapk.marketpho")) {//安智市场
                launchMarket(this, "com.example.marketapp", "com.hiapk.marketpho");
            } else if (isPackageInstalled(this, "cn.goapk.market")) {//应用汇
                launchMarket(this, "com.example.marketapp", "cn.goapk.market");
            } else {
                openFallbackMarket();
            }
        }
    }

    public static void launchMarket(Context context, String packageName, String marketPkg) {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + packageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // With a store package set the intent goes to that app alone; an empty or null
            // marketPkg leaves the choice of handler to the system.
            if (!TextUtils.isEmpty(marketPkg)) {
                marketIntent.setPackage(marketPkg);
            }
            // NEW_TASK lets a non-Activity Context start the intent, since the method is static
            // and takes any Context.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(marketIntent);
        } catch (Exception e) {
            // Any failure, such as no app handling the URI, is only printed, so the caller gets no
            // signal and nothing opens.
            e.printStackTrace();
        }
    }


    /**
     * Walks a fixed priority list of store packages and launches the first one installed; if none
     * is installed the method returns without any feedback.
     */
    private void openFallbackMarket() {
        if (isPackageInstalled(this, "com.tencent.android.qqdownloader")) {
            launchMarket(this, "com.example.marketapp", "com.tencent.android.qqdownloader");
        } else if (isPackageInstalled(this, "com.huawei.appmarket")) {
            launchMarket(this, "com.example.marketapp", "com.huawei.appmarket");
        } else if (isPackageInstalled(this, "com.bbk.appstore")) {
            launchMarket(this, "com.example.marketapp", "com.bbk.appstore");
        } else if (isPackageInstalled(this, "com.oppo.market")) {
            launchMarket(this, "com.example.marketapp", "com.oppo.market");
        } else if (isPackageInstalled(this, "com.sec.android.app.samsungapps")) {
            launchMarket(this, "com.example.marketapp", "com.sec.android.app.samsungapps");
        } else if (isPackageInstalled(this, "com.xiaomi.market")) {
            launchMarket(this, "com.example.marketapp", "com.xiaomi.market");
        } else if (isPackageInstalled(this, "com.qihoo.appstore")) {
            launchMarket(this, "com.example.marketapp", "com.qihoo.appstore");
        } else if (isPackageInstalled(this, "com.wandoujia.phoenix2")) {
            launchMarket(this, "com.example.marketapp", "com.wandoujia.phoenix2");
        } else if (isPackageInstalled(this, "com.taobao.appcenter")) {
            launchMarket(this, "com.example.marketapp", "com.taobao.appcenter");
        } else if (isPackageInstalled(this, "com.hiapk.marketpho")) {//安智市场
            launchMarket(this, "com.example.marketapp", "com.hiapk.marketpho");
        } else if (isPackageInstalled(this, "cn.goapk.market")) {//应用汇
            launchMarket(this, "com.example.marketapp", "cn.goapk.market");
        } else if (isPackageInstalled(this, "com.baidu.appsearch")) {//百度手机助手
            launchMarket(this, "com.example.marketapp", "com.baidu.appsearch");
        }
    }

    /**
     * Fetches the full installed-package list on every call and checks membership by exact name; a
     * null list yields false. Callers chain several calls, so each branch repeats this query.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pInfos = packageManager.getInstalledPackages(0);
        List<String> packageList = new ArrayList<>();
        if (pInfos != null) {
            for (int i = 0; i < pInfos.size(); i++) {
                PackageInfo info = pInfos.get(i);
                packageList.add(info.packageName);
            }
        }
        return packageList.contains(packageName);
    }

    /**
     * initialize views
     */
    @Override
    protected void initView() {
        mTitleTv.setText("关于");
        Utils.setStatusBar(this, mRootLl);
        mVersionNumTv.setText("版本号：" + Utils.getVersionName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @OnClick({R.id.m_back_iv, R.id.m_personal_ll, R.id.m_publicity_ll, R.id.m_contact_ll,
            R.id.m_eva_ll, R.id.icp_tv, R.id.m_user_statement_ll,
            R.id.m_privacy_ll, R.id.m_version_ll, R.id.m_log_ll, R.id.logo})
    public void onViewClicked(View view) {
        // Each id bound in @OnClick has a case here; a new id added to the annotation also needs a
        // case or its taps do nothing.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_personal_ll:
                startActivity(new Intent(this, PersonalActivity.class));

                break;
            case R.id.m_publicity_ll:
                startActivity(new Intent(this, PublicityActivity.class));
                break;
            case R.id.m_contact_ll:
                startActivity(new Intent(this, ContactActivity.class));
                break;
            case R.id.m_eva_ll:
                startActivity(new Intent(this, EvaActivity.class));
                break;
            case R.id.icp_tv:
                // The three HelpActivity cases pass a page title and a URL; the privacy title is
                // built from the app_name string resource.
                HelpActivity.start(this, "ICP备案", "https://beian.miit.gov.cn/#");
                break;
            case R.id.m_user_statement_ll:
                HelpActivity.start(this, "用户服务条款", Utils.getUserStatementUrl());
                break;
            case R.id.m_privacy_ll:
                HelpActivity.start(this, getString(R.string.app_name) + "隐私政策", Utils.getPricacyUrl());
                break;
            case R.id.m_version_ll:
                // Shows the up-to-date message without any version check.
                ToastUtil.show(this, "已是最新版!");
                break;
            case R.id.m_log_ll:
                startActivity(new Intent(this, LogActivity.class));
                break;
            case R.id.logo:
                // Three taps within 1000 ms of each other, measured from first to last, trigger
                // recordClick's channel toast.
                recordClick(requiredClicks, 1000);
                break;
        }
    }
}
