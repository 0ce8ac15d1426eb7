/*
 * The main page; beyond BaseActivity it only shows a toast when the starting intent carries
 * showtoast set to true.
 */
package com.galtenor.kxqp.ui;

import android.os.Bundle;
import android.widget.Toast;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scan page sends showtoast when it found no app with ads.
        if (getIntent().getBooleanExtra("showtoast", false)) {
            Toast.makeText(this, "未发现含有广告的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
