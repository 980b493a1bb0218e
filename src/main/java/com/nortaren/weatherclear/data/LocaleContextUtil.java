/*
 * Applies one of the app's numeric language choices to a Context, with LocaleHelper turning the
 * number into a Locale. On Android N and later, createLocalizedContext builds a new configuration
 * context. On older versions it changes the given context's resources and returns that same
 * context.
 */
package com.nortaren.weatherclear.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.nortaren.weatherclear.core.App;

import java.util.Locale;

/**
 * 上下文语言配置
 */

public class LocaleContextUtil {

    public static void applyLocale(Context context, int localeValue) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        final Locale locale = LocaleHelper.getLocale(localeValue);
        //版本兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later the locale is only set on the Configuration object held by resources;
            // no updateConfiguration call follows.
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public static Context createLocalizedContext(Context context, int locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigContext(context, locale);
        } else {
            applyLocale(context, locale);
        }
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigContext(Context context, int localeValue) {
        Configuration config = context.getResources().getConfiguration();
        // Zero selects the locale held by App. LocaleHelper would instead map zero to the system
        // locale, because its map has no key 0.
        Locale locale = localeValue == 0
                ? App.getInstance().getLocale() : LocaleHelper.getLocale(localeValue);
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
