/* Stand-in for the Cocos2d-x engine's Cocos2dxHelper: keeps the activity the engine runs in. */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity activity;

    public static void initActivity(Activity value) {
        activity = value;
    }
}
