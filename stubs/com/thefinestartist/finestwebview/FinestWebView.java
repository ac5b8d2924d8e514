/*
 * Stand-in for the FinestWebView library (not served): only the members the app calls. show() and
 * load() open FinestWebViewActivity, a plain screen with an android.webkit.WebView. The settings
 * of the library's own chrome (progress bar, menu, URL bar) have no effect here.
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;

public class FinestWebView {

    public static class Builder {

        final Activity activity;
        final Intent intent;

        public Builder(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, FinestWebViewActivity.class);
        }

        public Builder webViewLoadWithOverviewMode(boolean overviewMode) {
            intent.putExtra("overviewMode", overviewMode);
            return this;
        }

        public Builder webViewUseWideViewPort(boolean wideViewPort) {
            intent.putExtra("wideViewPort", wideViewPort);
            return this;
        }

        public Builder webViewBuiltInZoomControls(boolean builtInZoomControls) {
            intent.putExtra("builtInZoomControls", builtInZoomControls);
            return this;
        }

        public Builder titleDefault(String title) {
            intent.putExtra("title", title);
            return this;
        }

        public Builder progressBarColorRes(int colorRes) {
            return this;
        }

        public Builder showIconMenu(boolean showIconMenu) {
            return this;
        }

        public Builder updateTitleFromHtml(boolean updateTitleFromHtml) {
            return this;
        }

        public Builder showUrl(boolean showUrl) {
            return this;
        }

        public void show(String url) {
            activity.startActivity(intent.putExtra("url", url));
        }

        public void load(String data, String mimeType, String encoding) {
            activity.startActivity(intent.putExtra("data", data).putExtra("mimeType", mimeType).putExtra("encoding", encoding));
        }
    }
}
