/** Stand-in for the Wear OS paired-phone type query: no phone is paired here, so it is unknown. */
package android.support.wearable.phone;

import android.content.Context;

public class PhoneDeviceType {
    public static final int DEVICE_TYPE_ERROR_UNKNOWN = 0;

    public static int getPhoneDeviceType(Context context) {
        return DEVICE_TYPE_ERROR_UNKNOWN;
    }
}
