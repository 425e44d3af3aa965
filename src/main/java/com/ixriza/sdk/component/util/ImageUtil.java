package com.ixriza.sdk.component.util;

import android.content.Context;

public class ImageUtil {

    /** The app's drawable of that name, 0 if none. */
    public static int getDrawableResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
