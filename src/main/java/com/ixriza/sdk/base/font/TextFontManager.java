/*
 * Applies one of two TrueType fonts from the app's "fonts" asset folder to TextViews. Each
 * Typeface is loaded on first use through the global app context and then cached in a static
 * field, so every later call reuses it. Null views are skipped.
 */
package com.ixriza.sdk.base.font;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.ixriza.sdk.base.Global;

import java.io.File;

public class TextFontManager {

    private volatile static TextFontManager textFontManager;
    /**
     * Resolved as "fonts/BOOKOS.TTF" inside the assets, since File.separator is "/" on Android.
     */
    private static final String NORMAL_TYPE_FACE = "BOOKOS.TTF";
    private static final String BOLD_TYPE_FACE = "BOOKOSB.TTF";
    private static Typeface normalTypeface = null;
    private static Typeface boldTypeface = null;

    public static TextFontManager getInstance() {
        if (textFontManager == null) {
            textFontManager = new TextFontManager();
        }
        return textFontManager;
    }

    public void setBoldTypeface(TextView view) {
        if (view != null) {
            // Uses the global app context, not the view's own context, so Global must already hold
            // a context.
            view.setTypeface(getBoldTypeface(Global.getAppContext()));
        }
    }

    public void setNormalTypeface(TextView view) {
        if (view != null) {
            view.setTypeface(getNormalTypeface(Global.getAppContext()));
        }
    }

    private Typeface getNormalTypeface(Context context) {
        // Loaded only once; every later call returns this cached Typeface.
        if (normalTypeface == null) {
            normalTypeface = Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + NORMAL_TYPE_FACE);
        }
        return normalTypeface;
    }

    private Typeface getBoldTypeface(Context context) {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + BOLD_TYPE_FACE);
        }
        return boldTypeface;
    }

}
