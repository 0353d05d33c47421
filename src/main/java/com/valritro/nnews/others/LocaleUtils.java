package com.valritro.nnews.others;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Turns a language code from R.array.language_locale into a Locale and applies it to the app.
 */
public class LocaleUtils {

    /**
     * "en" gives the language alone; "pt-BR" or "pt_BR" gives language and region.
     */
    public static Locale transform(String value) {
        String[] parts = value.trim().split("[-_]");
        if (parts.length > 1) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0]);
    }

    /**
     * Makes the locale the default and the locale of the resources of both the given context and
     * the application context.
     */
    public static void updateLocaleConfiguration(Context context, Locale locale) {
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        if (appContext != null && appContext.getResources() != context.getResources()) {
            updateResources(appContext.getResources(), locale);
        }
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
