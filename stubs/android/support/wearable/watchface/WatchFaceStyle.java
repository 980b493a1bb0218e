/**
 * Stand-in for the Wear OS watch face style (see WatchFaceService): the flags a watch face asks the
 * host for. There is no watch host here, so the builder only keeps the call chain.
 */
package android.support.wearable.watchface;

import android.content.Context;

public class WatchFaceStyle {

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setCardPeekMode(int mode) {
            return this;
        }

        public Builder setBackgroundVisibility(int visibility) {
            return this;
        }

        public Builder setShowSystemUiTime(boolean show) {
            return this;
        }

        public Builder setAcceptsTapEvents(boolean accepts) {
            return this;
        }

        public Builder setShowUnreadCountIndicator(boolean show) {
            return this;
        }

        public Builder setHideNotificationIndicator(boolean hide) {
            return this;
        }

        public Builder setHideStatusBar(boolean hide) {
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle();
        }
    }
}
