package com.ixriza.sdk.base.utils;

import android.content.Context;

public class ResourceUtil {

    /**
     * Id of a drawable of the app by name, 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
