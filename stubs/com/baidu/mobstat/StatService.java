/**
 * Stand-in for Baidu mobstat's analytics entry point (not served by any registry): records nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setAppChannel(Context context, String channel, boolean withManifest) {
    }

    public static void autoTrace(Context context, boolean enable) {
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
    }
}
