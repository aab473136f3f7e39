package com.bl.twd.aiui.activity;

import android.view.View;

import com.bl.twd.R;

/** The launcher: a tab bar over the comic home, works and mine tabs. */
public class MainActivity extends BaseActivity {

    private static final int[] TAB_IDS = {R.id.tab_comic, R.id.tab_works, R.id.tab_mine};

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
        selectTab(getIntent().getIntExtra("tab", 0));
    }

    private void selectTab(int index) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            View tab = findViewById(TAB_IDS[i]);
            tab.setSelected(i == index);
        }
    }
}
