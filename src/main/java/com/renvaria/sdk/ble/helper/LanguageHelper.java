package com.renvaria.sdk.ble.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Gives activities a base context whose resources follow the current default locale (the app's
 * language). When the context already uses that locale it is returned as it is.
 */
public class LanguageHelper {

    public static Context wrap(Context context) {
        return applyLanguage(context);
    }

    public static Context wrapContext(Context context) {
        return applyLanguage(context);
    }

    public static Context applyLanguage(Context context) {
        if (context == null) {
            return null;
        }
        Locale locale = Locale.getDefault();
        Configuration current = context.getResources().getConfiguration();
        Locale used = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? current.getLocales().get(0) : current.locale;
        if (locale.equals(used)) {
            return context;
        }
        Configuration configuration = new Configuration(current);
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
