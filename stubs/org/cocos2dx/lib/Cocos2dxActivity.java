/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (a host: the engine and its GL view are not
 * rebuilt). It is a plain Activity; the "GL thread" is the main thread, and delayedInit only records
 * that the engine would start now.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private boolean enableVirtualButton = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }

    /** The engine starts its GL view here; the stand-in notes that it would. */
    public void delayedInit(boolean useExpansionFiles) {
        System.out.println("[engine] delayedInit(useExpansionFiles=" + useExpansionFiles + ")");
    }

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
