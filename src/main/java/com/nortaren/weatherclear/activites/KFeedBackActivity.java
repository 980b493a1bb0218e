/*
 * Shows a web page in a WebView with JavaScript on and a progress bar: the feedback page, the
 * privacy policy, or any page passed in by intent. Callers supply the url and title extras, and
 * without a url a default feedback page loads. File picks requested by the page come back through
 * onActivityResult. They are handed to whichever file callback is waiting, and that callback is
 * then cleared.
 */
package com.nortaren.weatherclear.activites;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.view.ProgressBarController;
import com.nortaren.weatherclear.widget.swipeback.app.SwipeBackActivity;

public class KFeedBackActivity extends SwipeBackActivity {
    TextView titleTextView;
    WebView webView;
    ProgressBarController progressView;
    /**
     * Single-file callback used below Lollipop; it is set to null once answered, so each pick is
     * delivered once.
     */
    public ValueCallback<Uri> filePathCallback;
    /**
     * Multi-file callback used from Lollipop on; it is cleared after each answer, like the single
     * one.
     */
    public ValueCallback<Uri[]> filePathCallbacks;
    private KFeedBackActivity.FeedBackWebViewClient webViewClient = new KFeedBackActivity.FeedBackWebViewClient();

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result;
        // 5173 is the file chooser request
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If no callback is waiting, the method returns before super.onActivityResult is
            // reached.
            if (requestCode == 5173) {
                if (this.filePathCallbacks == null) {
                    return;
                }
                // parseResult turns a canceled or empty pick into null and otherwise into the
                // chosen Uris.
                this.filePathCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                this.filePathCallbacks = null;
            }
        } else if (requestCode == 5173) {
            if (this.filePathCallback == null) {
                return;
            }
            // A canceled pick or a missing intent is sent as a null Uri, which still answers the
            // page's pending file request.
            if (intent == null || resultCode != RESULT_OK) {
                result = null;
            } else {
                result = intent.getData();
            }
            this.filePathCallback.onReceiveValue(result);
            this.filePathCallback = null;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeMode(1);
        setContentView(R.layout.activity_kfeed_back);
        this.progressView = new ProgressBarController((ProgressBar) findViewById(R.id.ProgressBar));
        this.webView = (WebView) findViewById(R.id.content_fb);
        this.titleTextView = (TextView) findViewById(R.id.tv_back);
        findViewById(R.id.tv_back).setOnClickListener(new KFeedBackCloseListener(this));
        Intent in = getIntent();
        String url = in.getStringExtra("url");
        if (url == null) {
            // Without a url, the title view keeps its layout text, because the method returns
            // here.
            loadUrl(this, "http://feedback.app.example/");
            return;
        }
        loadUrl(this, url);
        // The privacy page gets a fixed title and ignores any title extra.
        if (url.equals("http://blog.app.example/2017/01/privacy-policy.html")) {
            this.titleTextView.setText(R.string.user_privacy);
            return;
        }
        String title = in.getStringExtra("title");
        if (title != null) {
            this.titleTextView.setText(title);
        } else {
            this.titleTextView.setText("AQI");
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.progressView != null) {
            // Releasing the progress controller and nulling the field lets a later call skip it.
            this.progressView.release();
            this.progressView = null;
        }
    }

    private void loadUrl(Context context, String url) {
        WebSettings websetting = this.webView.getSettings();
        // Settings and clients are applied before loadUrl, so the first page load already uses
        // them. Local files stay readable, but file URLs get no cross-origin access.
        websetting.setJavaScriptEnabled(true);
        websetting.setAllowFileAccess(true);
        websetting.setAllowContentAccess(true);
        websetting.setAllowFileAccessFromFileURLs(false);
        websetting.setAllowUniversalAccessFromFileURLs(false);
        websetting.setSupportZoom(false);
        this.webView.setWebViewClient(new KFeedBackWebViewClient(this));
        this.webView.setWebChromeClient(new KFeedBackChromeClient(this));
        this.webView.loadUrl(url);
    }

    /**
     * Every override calls the base WebViewClient, so this client behaves like a plain one.
     */
    private class FeedBackWebViewClient extends WebViewClient {
        private FeedBackWebViewClient() {
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }
}
