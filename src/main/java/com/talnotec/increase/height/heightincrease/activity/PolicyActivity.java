/*
 * Displays the bundled private policy HTML page from the app's assets in a WebView, loaded once
 * when the activity is created.
 */
package com.talnotec.increase.height.heightincrease.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.obroro.heightincrease.R;

public class PolicyActivity extends AppCompatActivity {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        initView();
    }

    private void initView() {
        webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/private_policy.html");
    }


}
