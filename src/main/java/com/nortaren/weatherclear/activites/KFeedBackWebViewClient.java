package com.nortaren.weatherclear.activites;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the WebView (the default) and completes the progress bar when a page has
 * finished loading.
 */
class KFeedBackWebViewClient extends WebViewClient {
    final KFeedBackActivity activity;

    KFeedBackWebViewClient(KFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The controller is null once the activity is destroyed.
        if (activity.progressView != null) {
            // Progress is also set to 100 here, besides the chrome client's updates, so the bar
            // completes once the page finishes.
            activity.progressView.setProgress(100);
        }
    }
}
