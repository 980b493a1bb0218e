/**
 * Stand-in for the Wear OS watch face host's base service (android.support.wearable is not served
 * by any registry): a plain WallpaperService whose engine callbacks the host (or a test) calls.
 */
package android.support.wearable.watchface;

import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.complications.ComplicationData;

public abstract class WatchFaceService extends WallpaperService {

    public class Engine extends WallpaperService.Engine {
        /**
         * The style is dropped; the library passes it to the host.
         */
        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }

        public void setActiveComplications(int... complicationIds) {
        }

        public void setDefaultSystemComplicationProvider(int complicationId, int systemProvider, int type) {
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        public void onTimeTick() {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void onComplicationDataUpdate(int complicationId, ComplicationData data) {
        }
    }
}
