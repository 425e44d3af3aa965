/*
 * Sets a view's layout width, creating new params with wrap-content height when the view has none
 * yet.
 */
package com.ixriza.sdk.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /**
     * Sets the view's layout width in pixels.
     */
    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        // Setting the params back is what makes the view lay itself out again.
        view.setLayoutParams(params);
    }
}
