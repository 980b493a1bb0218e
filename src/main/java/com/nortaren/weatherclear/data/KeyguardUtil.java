package com.nortaren.weatherclear.data;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Holds whether we're showing the keyguard or not
 */

public class KeyguardUtil {

    /**
     * Cached on first call and reused for every later context.
     */
    private static KeyguardManager keyguardManager;

    /**
     * 判断屏幕是否处于焦点锁屏
     * @param context
     * @return
     */
    public static boolean isKeyguardLocked(Context context){
        // The first caller's context supplies the manager; later contexts are ignored.
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
        return keyguardManager.isKeyguardLocked();
    }

}
