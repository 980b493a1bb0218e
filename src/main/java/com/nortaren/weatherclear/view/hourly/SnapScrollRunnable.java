package com.nortaren.weatherclear.view.hourly;

import com.nortaren.weatherclear.data.DisplayUtils;

/**
 * Snaps the hourly strip to the nearest 48 dp column boundary after a touch ends, unless it is
 * scrolled exactly to its right end.
 */
class SnapScrollRunnable implements Runnable {
    final MultiWeatherView weatherView;

    SnapScrollRunnable(MultiWeatherView weatherView) {
        this.weatherView = weatherView;
    }

    @Override
    public void run() {
        final int scrollX = this.weatherView.scrollView.getScrollX();
        if (scrollX != this.weatherView.paintView.getMeasuredWidth() - this.weatherView.scrollView.getMeasuredWidth()) {
            final int columnWidth = DisplayUtils.dpToPx(48.0f);
            final int leftOver = scrollX % columnWidth;
            // With a 144 px column and scrollX 500, leftOver is 68, below 72, so the strip scrolls
            // back 68 to 432; at scrollX 512, leftOver 80 moves it forward 64. A bounce at -30
            // gives leftOver -30, scrolling 30 back to 0.
            if (leftOver < columnWidth / 2) {
                this.weatherView.scrollView.smoothScrollBy(-leftOver, 0);
            }
            else {
                this.weatherView.scrollView.smoothScrollBy(columnWidth - leftOver, 0);
            }
        }
    }
}
