/**
 * Stand-in for the Wear OS complication chooser's entry activity: builds the intent that asks the
 * host to pick a provider for one slot.
 */
package android.support.wearable.complications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ComplicationHelperActivity extends Activity {
    public static Intent createProviderChooserHelperIntent(Context context, ComponentName watchFace,
                                                           int watchFaceComplicationId, int... supportedTypes) {
        return new Intent(context, ComplicationHelperActivity.class)
                .putExtra("android.support.wearable.complications.EXTRA_WATCH_FACE_COMPONENT_NAME", watchFace)
                .putExtra("android.support.wearable.complications.EXTRA_COMPLICATION_ID", watchFaceComplicationId)
                .putExtra("android.support.wearable.complications.EXTRA_SUPPORTED_TYPES", supportedTypes);
    }
}
