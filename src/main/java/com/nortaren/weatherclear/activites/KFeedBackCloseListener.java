package com.nortaren.weatherclear.activites;

import android.view.View;

/**
 * The title bar click closes the web page screen.
 */
class KFeedBackCloseListener implements View.OnClickListener {
    final KFeedBackActivity activity;

    KFeedBackCloseListener(KFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the screen even when the WebView could go back a page.
        activity.finish();
    }
}
