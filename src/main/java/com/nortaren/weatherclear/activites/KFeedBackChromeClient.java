package com.nortaren.weatherclear.activites;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the load progress to the progress bar and opens the file chooser for upload fields; the
 * chosen file comes back through KFeedBackActivity.onActivityResult (request 5173).
 */
class KFeedBackChromeClient extends WebChromeClient {
    final KFeedBackActivity activity;

    KFeedBackChromeClient(KFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (activity.progressView != null) {
            activity.progressView.setProgress(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // This callback must later receive onReceiveValue, with null if nothing is chosen, or the
        // page cannot open the chooser again.
        activity.filePathCallbacks = filePathCallback;
        activity.startActivityForResult(fileChooserParams.createIntent(), 5173);
        // Returning true tells WebView that the chooser is handled here.
        return true;
    }
}
