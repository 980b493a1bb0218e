/*
 * Makes an activity's window translucent at runtime by calling Activity's non-public
 * convertToTranslucent through reflection. setTranslucent picks the variant by API level: from 21
 * it uses the two-argument form that takes the activity's ActivityOptions, and before that the
 * single-argument form. Both variants find the listener parameter type by scanning Activity's
 * nested classes and pass null as the listener. Any Throwable is swallowed, so when the hidden
 * methods are missing the call does nothing.
 */
package com.nortaren.weatherclear.widget.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

public class TranslucentUtils {
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21)
            setTranslucentWithOptions(activity);
        else
            setTranslucentLegacy(activity);
    }

    public static void setTranslucentLegacy(final Activity activity) {
        Class listenerClass;
        Method method;
        try {
            Class declaredClasses[] = Activity.class.getDeclaredClasses();
            int count = declaredClasses.length;
            listenerClass = null;
            for (int j = 0; j < count; j++) {
                Class declaredClass = declaredClasses[j];
                // The listener type is matched by simple name because it is not public. If none
                // matches, listenerClass stays null and any exception from the lookup below is swallowed.
                if (declaredClass.getSimpleName().contains("TranslucentConversionListener"))
                    listenerClass = declaredClass;
            }
            // Looks up the one-argument overload whose single parameter is the listener type found
            // above.
            method = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[] {
                    listenerClass
            });
            method.setAccessible(true);
            // Null is passed for the listener argument, so no conversion callback object is
            // supplied.
            method.invoke(activity, new Object[] {
                    null
            });
        }
        catch (Throwable t) {
            // hidden API not available; ignore
        }
    }

    private static void setTranslucentWithOptions(Activity activity) {
        Class listenerClass;
        Method method;
        try {
            // Reads the activity's current options through the hidden getter so that they can be
            // handed back to the conversion call.
            Method getOptionsMethod = Activity.class.getDeclaredMethod("getActivityOptions", new Class[0]);
            getOptionsMethod.setAccessible(true);
            Object options = getOptionsMethod.invoke(activity, new Object[0]);
            Class declaredClasses[] = Activity.class.getDeclaredClasses();
            int count = declaredClasses.length;
            listenerClass = null;
            for (int j = 0; j < count; j++) {
                Class declaredClass = declaredClasses[j];
                if (declaredClass.getSimpleName().contains("TranslucentConversionListener"))
                    listenerClass = declaredClass;
            }
            // Looks up the two-argument overload that takes the listener type followed by
            // ActivityOptions.
            method = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[] {
                    listenerClass, ActivityOptions.class
            });
            method.setAccessible(true);
            // Null is passed for the listener, and the options read earlier are passed along.
            method.invoke(activity, new Object[] {
                    null, options
            });
        }
        catch (Throwable t) {
            // hidden API not available; ignore
        }
    }

    public TranslucentUtils() {
    }
}
