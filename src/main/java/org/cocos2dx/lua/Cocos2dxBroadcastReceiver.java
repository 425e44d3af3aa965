/*
 * Turns the "woe_receiver" alarm broadcasts scheduled by Cocos2dxAlarmManager into notifications;
 * other actions are ignored.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //AlarmManager触发后，根据广播Action处理业务
        if (intent.getAction().equals("woe_receiver")) {
            Log.v("MyService", "Cocos2dxPushService onReceive");
            // Reads the extras that alarmNotify packed. The alarm id in "flag" becomes the
            // notification id, which lets cancelNotify remove it.
            Bundle ext = intent.getExtras();
            int flag       = ext.getInt("flag");
            String packageName   = ext.getString("packageName");
            String ticker   = ext.getString("ticker");
            String title   = ext.getString("title");
            String text   = ext.getString("text");
            Log.v("MyService", "Cocos2dxPushService onReceive2  " + packageName);
            Cocos2dxNotification.doNotify(context, packageName, ticker, title, text, flag);
        }
    }
}
