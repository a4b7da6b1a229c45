/*
 * Shows a bundled HTML page in a WebView. bind runs after setContentView so the views it binds
 * come from the inflated layout, and webView must be set before loadUrl runs.
 */
package com.ralrotro.cellbook.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.cellbook.wdysgf.R;

/**
 * Shows the app's privacy policy, bundled as an asset page.
 */
public class CellBookPrivacyPolicyActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        ButterKnife.bind(this);
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
