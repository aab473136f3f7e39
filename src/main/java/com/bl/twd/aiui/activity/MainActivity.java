/*
 * Each tab fragment is created the first time its tab is selected and is afterwards only hidden or
 * shown, never replaced, under the tags "tab0" to "tab2", so every tab keeps its state while
 * another is visible.
 */
package com.bl.twd.aiui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bl.twd.R;
import com.bl.twd.aiui.aicomic.fragment.AiComicFragment;
import com.bl.twd.aiui.aicomic.fragment.AiComicWorksFragment;
import com.bl.twd.aiui.fragment.MineFragment;

/** The launcher: a tab bar over the comic home, works and mine tabs. */
public class MainActivity extends BaseActivity {

    private static final int[] TAB_IDS = {R.id.tab_comic, R.id.tab_works, R.id.tab_mine};

    /** Opens the main page on the given tab (0 comic home, 1 works, 2 mine). */
    public static void startWithTab(Context context, int tab) {
        // CLEAR_TOP with SINGLE_TOP reuses a running main page, closes the pages above it and
        // delivers the tab to onNewIntent instead of creating another main page.
        context.startActivity(new Intent(context, MainActivity.class).putExtra("tab", tab)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> selectTab(index));
        }
        // A missing extra opens tab 0.
        selectTab(getIntent().getIntExtra("tab", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTab(intent.getIntExtra("tab", 0));
    }

    private Fragment createTab(int index) {
        // Any index other than 0 or 1 gives the mine tab; selectTab only passes 0 to 2.
        return index == 0 ? new AiComicFragment() : index == 1 ? new AiComicWorksFragment() : new MineFragment();
    }

    private void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // An index outside 0 to 2 selects no button and hides every tab.
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
            // A lookup by tag also finds fragments restored after the activity is recreated, so
            // they are not added twice.
            Fragment tab = fm.findFragmentByTag("tab" + i);
            if (i != index) {
                if (tab != null) {
                    transaction.hide(tab);
                }
            } else if (tab != null) {
                transaction.show(tab);
            } else {
                transaction.add(R.id.main_content, createTab(i), "tab" + i);
            }
        }
        // commitNow applies the change at once, so the next selectTab already finds a fragment
        // added here.
        transaction.commitNow();
    }
}
