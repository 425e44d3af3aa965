/* Stand-in for the engine's PSNative helper: it only keeps the activity it was given. */
package org.cocos2dx.util;

import android.app.Activity;

public class PSNative {
    private static Activity activity;

    public static void init(Activity value) {
        activity = value;
    }
}
