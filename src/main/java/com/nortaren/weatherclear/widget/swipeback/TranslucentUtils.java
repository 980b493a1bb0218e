package com.nortaren.weatherclear.widget.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Makes an activity translucent by calling non-public Activity methods through reflection. Every
 * failure is swallowed, and the activity is then left unchanged.
 */
public class TranslucentUtils {
    public static void setTranslucent(Activity activity) {
        // From API 21 the method is looked up with an extra ActivityOptions parameter.
        if (Build.VERSION.SDK_INT >= 21)
            setTranslucentWithOptions(activity);
        else
            setTranslucentLegacy(activity);
    }

    public static void setTranslucentLegacy(final Activity activity) {
        Class class1;
        Method method;
        try {
            Class aclass[] = Activity.class.getDeclaredClasses();
            int i = aclass.length;
            class1 = null;
            for (int j = 0; j < i; j++) {
                Class class2 = aclass[j];
                // The listener type is matched by simple name because it is not public. If none
                // matches, class1 stays null and any exception from the lookup below is swallowed.
                if (class2.getSimpleName().contains("TranslucentConversionListener"))
                    class1 = class2;
            }
            method = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[] {
                    class1
            });
            method.setAccessible(true);
            // Passes no listener, so no completion callback is requested.
            method.invoke(activity, new Object[] {
                    null
            });
        }
        catch (Throwable t) {
            // hidden API not available; ignore
        }
    }

    private static void setTranslucentWithOptions(Activity activity) {
        Class class1;
        Method method;
        try {
            // The activity's current options are read and passed back to the conversion call.
            Method method1 = Activity.class.getDeclaredMethod("getActivityOptions", new Class[0]);
            method1.setAccessible(true);
            Object obj = method1.invoke(activity, new Object[0]);
            Class aclass[] = Activity.class.getDeclaredClasses();
            int i = aclass.length;
            class1 = null;
            for (int j = 0; j < i; j++) {
                Class class2 = aclass[j];
                if (class2.getSimpleName().contains("TranslucentConversionListener"))
                    class1 = class2;
            }
            method = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[] {
                    class1, ActivityOptions.class
            });
            method.setAccessible(true);
            method.invoke(activity, new Object[] {
                    null, obj
            });
        }
        catch (Throwable t) {
            // hidden API not available; ignore
        }
    }

    public TranslucentUtils() {
    }
}
