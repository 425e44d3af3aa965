/*
 * Copies the context's configuration, sets the locale and its layout direction on the copy, and
 * wraps a configuration context made from it.
 */
package com.ixriza.sdk.entry.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources are in the given locale.
 */
public class IxrizaContextWrapper extends ContextWrapper {

    private IxrizaContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        // Working on a copy leaves the original context's configuration unchanged; only the new
        // context sees the locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return new IxrizaContextWrapper(context.createConfigurationContext(configuration));
    }
}
