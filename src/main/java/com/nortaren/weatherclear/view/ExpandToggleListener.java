/*
 * Toggles an ExpandTextView between showing all lines and its collapsed height; the view's
 * expanded flag is flipped here and decides which way each click goes.
 */
package com.nortaren.weatherclear.view;

import android.view.View;

class ExpandToggleListener implements View.OnClickListener {
    final ExpandTextView view;

    ExpandToggleListener(ExpandTextView view) {
        super();
        this.view = view;
    }

    public void onClick(View clicked) {
        if(!this.view.expanded) {
            this.view.expanded = true;
            this.view.contentText.setMaxLines(Integer.MAX_VALUE);
            return;
        }

        this.view.expanded = false;
        // A maxLines of 0 means no limit (ExpandTextView.init).
        this.view.contentText.setMaxLines(this.view.maxLines > 0 ? this.view.maxLines : Integer.MAX_VALUE);
    }
}
