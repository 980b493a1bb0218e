package android.support.wearable.watchface;

import android.content.Context;

/**
 * Stand-in for the Wear OS watch face style (see WatchFaceService): the flags a watch face asks the
 * host for.
 */
public class WatchFaceStyle {
    final int cardPeekMode;
    final int backgroundVisibility;
    final boolean showSystemUiTime;
    final boolean acceptsTapEvents;
    final boolean showUnreadCountIndicator;
    final boolean hideNotificationIndicator;
    final boolean hideStatusBar;

    WatchFaceStyle(Builder builder) {
        cardPeekMode = builder.cardPeekMode;
        backgroundVisibility = builder.backgroundVisibility;
        showSystemUiTime = builder.showSystemUiTime;
        acceptsTapEvents = builder.acceptsTapEvents;
        showUnreadCountIndicator = builder.showUnreadCountIndicator;
        hideNotificationIndicator = builder.hideNotificationIndicator;
        hideStatusBar = builder.hideStatusBar;
    }

    public static class Builder {
        int cardPeekMode;
        int backgroundVisibility;
        boolean showSystemUiTime;
        boolean acceptsTapEvents;
        boolean showUnreadCountIndicator;
        boolean hideNotificationIndicator;
        boolean hideStatusBar;

        public Builder(Context context) {
        }

        public Builder setCardPeekMode(int mode) {
            cardPeekMode = mode;
            return this;
        }

        public Builder setBackgroundVisibility(int visibility) {
            backgroundVisibility = visibility;
            return this;
        }

        public Builder setShowSystemUiTime(boolean show) {
            showSystemUiTime = show;
            return this;
        }

        public Builder setAcceptsTapEvents(boolean accepts) {
            acceptsTapEvents = accepts;
            return this;
        }

        public Builder setShowUnreadCountIndicator(boolean show) {
            showUnreadCountIndicator = show;
            return this;
        }

        public Builder setHideNotificationIndicator(boolean hide) {
            hideNotificationIndicator = hide;
            return this;
        }

        public Builder setHideStatusBar(boolean hide) {
            hideStatusBar = hide;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}
