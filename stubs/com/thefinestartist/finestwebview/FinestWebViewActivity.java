/*
 * Stand-in for the FinestWebView library's screen: a WebView that loads the URL or the HTML the
 * Builder hands on, with its zoom, overview and wide-viewport settings.
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class FinestWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("title")) {
            setTitle(intent.getStringExtra("title"));
        }
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(intent.getBooleanExtra("overviewMode", false));
        settings.setUseWideViewPort(intent.getBooleanExtra("wideViewPort", false));
        settings.setBuiltInZoomControls(intent.getBooleanExtra("builtInZoomControls", false));
        if (intent.hasExtra("data")) {
            webView.loadData(intent.getStringExtra("data"), intent.getStringExtra("mimeType"), intent.getStringExtra("encoding"));
        } else {
            webView.loadUrl(intent.getStringExtra("url"));
        }
        setContentView(webView);
    }
}
