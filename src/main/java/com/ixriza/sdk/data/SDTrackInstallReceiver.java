/*
 * Passes every broadcast it receives, unchanged, to a new Adjust AdjustReferrerReceiver, so Adjust
 * handles the install referrer.
 */
package com.ixriza.sdk.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

/**
 * 这是激活数据的广播,一般是下载器调用,我们从这里转接开来
 */
public class SDTrackInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new AdjustReferrerReceiver().onReceive(context, intent);
    }
}
