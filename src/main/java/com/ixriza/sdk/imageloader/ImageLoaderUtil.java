package com.ixriza.sdk.imageloader;

import android.content.Context;

public class ImageLoaderUtil {
    /** dp to pixels on this context's screen, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
