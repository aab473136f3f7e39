package com.bl.twd.aiui.activity.personal;

import androidx.appcompat.app.AppCompatActivity;

/** Minimal screen: registered and titled in the manifest. */
public class PersonalActivity extends AppCompatActivity {
}
