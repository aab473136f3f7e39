/*
 * A single padded text row built in code makes up the whole settings page, and tapping it opens
 * AliSubscribeVBActivity.
 */
package com.bl.twd.aiui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Settings: the entry to the auto-renew settings. */
public class SetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView autoRenew = new TextView(this);
        autoRenew.setText("自动续费设置");
        // These padding values are pixels, not dp.
        autoRenew.setPadding(48, 48, 48, 48);
        autoRenew.setOnClickListener(v -> startActivity(new Intent(this, AliSubscribeVBActivity.class)));
        setContentView(autoRenew);
    }
}
