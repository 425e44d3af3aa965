/*
 * Stand-in for the game's billing (Google Play in-app billing, which can't be had here). Nothing
 * can be bought: no purchase is ever made, so the helper handles no activity result.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AndroidPayment {
    private static final Helper helper = new Helper();

    public static void init(Activity activity, Bundle savedInstanceState) {
    }

    public static Helper getHelper() {
        return helper;
    }

    public static class Helper {
        /** True only for the result of a purchase flow this helper started; it starts none. */
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }
}
