package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** The language the app shows: the device's, applied to each screen's context. */
public class LanguageConfig {

    public static Locale getAppLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** The context in the given language (itself when it already is). */
    public static Context attachBaseContext(Context context, Locale locale) {
        if (locale.equals(getAppLanguage(context))) return context;
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /** After a configuration change: the app's default locale follows the language. */
    public static void onLanguageChange(Context context) {
        Locale.setDefault(getAppLanguage(context));
    }
}
