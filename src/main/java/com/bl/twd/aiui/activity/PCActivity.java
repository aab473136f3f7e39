package com.bl.twd.aiui.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Minimal screen: registered and titled in the manifest. */
public class PCActivity extends AppCompatActivity {
}
