package com.bl.twd.aiui.activity.mine;

import androidx.appcompat.app.AppCompatActivity;

/** Minimal screen: registered and titled in the manifest. */
public class BillsActivity extends AppCompatActivity {
}
