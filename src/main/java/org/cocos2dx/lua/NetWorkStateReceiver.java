package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Registered by AppActivity while it is resumed; tells Lua whether the device is connected
 * each time connectivity changes, once Lua has been told to run.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!(context instanceof AppActivity) || !((AppActivity) context).isNetworkStateChangeEnabled()) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        final String connected = info != null && info.isConnected() ? "1" : "0";
        Log.d("NetWorkStateReceiver", "connected = " + connected);
        ((AppActivity) context).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("networkStateChanged", connected);
            }
        });
    }
}
