/*
 * Process-wide holder of the PushInterface implementation that forwards token and registration
 * calls to it and handles push intents. A push opened from a notification is first saved in
 * PushCache by handlePushIntent; dispatchCachedPush, run by EventReceiver when the game comes
 * online or reconnects, then posts it as a PushHandleEvent and reports the open. init must run
 * first; until then the token and registration calls return early, empty or false.
 */
package com.ixriza.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.push.bean.PushInfo;
import com.ixriza.sdk.push.common.PushCache;
import com.ixriza.sdk.push.common.PushHelper;
import com.ixriza.sdk.push.event.PushHandleEvent;
import com.ixriza.sdk.push.http.HttpHelper;
import com.ixriza.sdk.push.notification.NotificationFactory;
import com.ixriza.sdk.utils.StringUtil;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class PushManager {

    private Context mContext;
    private PushInterface mPush;

    private PushManager() {

    }

    public static PushManager getInstance() {
        return SingleTonHolder.instance;
    }


    /**
     * The holder class delays creating the instance until getInstance is first called, and class
     * initialization guards it across threads.
     */
    private static class SingleTonHolder {
        private static PushManager instance = new PushManager();
    }

    public void init(PushInterface pushInterface) {
        mContext = Global.getAppContext();
        mPush = pushInterface;
    }

    public void register(String... tags) {
        if (mPush != null) {
            mPush.register(tags);
        }
    }

    public void getToken(final TokenCallback callback) {
        if (callback == null || mPush == null) {
            return;
        }
        // A cached token goes straight to the callback; otherwise the implementation's observable
        // is subscribed, the callback fires only for a non-empty value, and errors are just
        // printed. A null callback or a missing implementation ends the call without any callback.
        if (!StringUtil.isEmpty(mPush.getToken())) {
            callback.onCall(mPush.getToken());
        } else {
            mPush.getTokenObservable().subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    if (!StringUtil.isEmpty(s)) {
                        callback.onCall(s);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        }
    }

    public String getToken() {
        return mPush == null ? "" : mPush.getToken();
    }

    public boolean checkUsable() {
        return mPush != null && mPush.checkUsable();
    }

    void handlePushIntent(Intent intent, Activity activity) {
        if (intent != null && intent.hasExtra(NotificationFactory.KEY_PUSH_INFO)) {
            String pushInfo = intent.getStringExtra(NotificationFactory.KEY_PUSH_INFO);
            if (!StringUtil.isEmpty(pushInfo)) {
                LogUtil.d("onMessageReceive:" + pushInfo);
                PushCache.getInstance().saveOrUpdate(pushInfo);
            }
            // Runs whenever the extra is present, even when its value is empty.
            PushHelper.resetIntent(activity);
        }
    }

    void dispatchCachedPush() {
        if (mPush == null) {
            return;
        }
        String pushJson = PushCache.getInstance().getCache();
        if (!StringUtil.isEmpty(pushJson)) {
            PushInfo pushInfo = null;
            try {
                pushInfo = new Gson().fromJson(pushJson, PushInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pushInfo != null) {
                EventBus.getDefault().post(new PushHandleEvent(pushInfo));
                HttpHelper.reportMessageOpen(mPush.getToken(), pushInfo.getMsgInfo());
            }
            // The cache is cleared even when the JSON failed to parse, so a bad entry is not
            // retried on the next online event.
            PushCache.getInstance().clean();
        }
    }
}
