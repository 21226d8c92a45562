package com.talnotec.increase.height.heightincrease.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageHelper {

    /**
     * Returns a context whose configuration uses the given language, so its resources resolve in
     * that language.
     */
    public static Context setLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
