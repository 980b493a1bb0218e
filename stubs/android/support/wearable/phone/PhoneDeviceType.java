/**
 * Stand-in for the Wear OS paired-phone type query: answers from the Wearable stand-in's device
 * link, Android while a node is connected and unknown when none is.
 */
package android.support.wearable.phone;

import android.content.Context;

import com.google.android.gms.wearable.Wearable;

public class PhoneDeviceType {
    public static final int DEVICE_TYPE_ERROR_UNKNOWN = 0;
    public static final int DEVICE_TYPE_ANDROID = 1;

    public static int getPhoneDeviceType(Context context) {
        final int[] type = {DEVICE_TYPE_ERROR_UNKNOWN};
        Wearable.getNodeClient(context).getConnectedNodes().addOnSuccessListener(nodes -> {
            if (!nodes.isEmpty()) {
                type[0] = DEVICE_TYPE_ANDROID;
            }
        });
        return type[0];
    }
}
