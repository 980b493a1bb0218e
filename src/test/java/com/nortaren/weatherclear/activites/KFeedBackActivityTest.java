/*
 * Starts KFeedBackActivity with an intent carrying the url and title extras, then reads what
 * reached the views: the shadow WebView's last loaded URL, the title text in tv_back and the
 * ProgressBar value. Closing is checked by clicking that same title view and asserting the
 * activity is finishing.
 */
package com.nortaren.weatherclear.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortaren.weatherclear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Web page screen: the WebView gets the given URL (Robolectric's WebView does not fetch pages),
 * the page's progress reaches the bar and the title bar closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KFeedBackActivityTest {
    @Test
    public void pageLoadsWithTitleAndProgressAndCloses() {
        String url = "http://localhost/faq.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KFeedBackActivity.class)
                .putExtra("url", url).putExtra("title", "FAQ");
        KFeedBackActivity a = Robolectric.buildActivity(KFeedBackActivity.class, intent).setup().get();
        WebView webView = (WebView) a.findViewById(R.id.content_fb);
        TextView title = (TextView) a.findViewById(R.id.tv_back);

        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("FAQ", title.getText().toString());
        // Nothing drives page loading here, so the WebChromeClient the screen installed is called
        // directly with 100, and the bar must then read 100.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.ProgressBar)).getProgress());

        title.performClick();
        assertTrue(a.isFinishing());
    }
}
