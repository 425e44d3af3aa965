package org.cocos2dx.lua;

import android.app.Activity;

/** Keeps the game activity for the helpers Lua reaches through the bridge. */
public class JavaUtils {
    private static Activity activity;

    public static void init(Activity value) {
        activity = value;
    }
}
