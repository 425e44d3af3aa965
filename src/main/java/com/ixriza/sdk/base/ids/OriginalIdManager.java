/*
 * Supplies an "original id": the advertising id from Google Play services when one can be read,
 * otherwise the SDK device id. It also keeps the last advertising id it read. Both are cached in
 * fields and in the "DataReports" preferences file. The listener form of getOriginalId queues
 * callers and starts an ADIDThread, which retries the advertising id lookup, stores the result,
 * then posts to a main-thread handler. That handler calls every queued listener and clears the
 * queue. The synchronous getter never waits for this work and falls back to the device id instead.
 */
package com.ixriza.sdk.base.ids;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixriza.sdk.base.Global;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用于获取设备原始id， 并且获取ADID
 */
public class OriginalIdManager {
    private static final String SP_NAME_DATA_REPORTS = "DataReports";
    private static final String SP_KEY_ORIGINAL_ID = "OriginalId";
    private static final String SP_KEY_AD_ID = "ADID";

    /**
     * Listeners waiting for the background lookup; they are added on the caller's thread and
     * drained by the handler on the main thread.
     */
    private List<OnOriginalIdLoadListener> mListeners = new ArrayList<>();

    private OriginalIdManager() {
    }

    private static class SingletonHolder {
        private static final OriginalIdManager instance = new OriginalIdManager();
    }

    public static OriginalIdManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Bound to the main looper, so queued listeners are called on the main thread whatever thread
     * ran the lookup.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 在主线程回调所有等待中的监听
            if (mListeners != null && !mListeners.isEmpty()) {
                Iterator<OnOriginalIdLoadListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    OnOriginalIdLoadListener listener = iterator.next();
                    if (listener != null) {
                        listener.onLoadComplete(mOriginalId);
                    }
                }
                // Clearing after the loop means each queued listener is called once per completed
                // lookup.
                mListeners.clear();
            }
        }
    };

    private String mOriginalId;
    private String mAdId;

    public String getOriginalId() {
        if (TextUtils.isEmpty(mOriginalId)) {
            SharedPreferences sharedPreferences = Global.getAppContext().getSharedPreferences(SP_NAME_DATA_REPORTS, Context.MODE_PRIVATE);
            mOriginalId = sharedPreferences.getString(SP_KEY_ORIGINAL_ID, "");
            if (TextUtils.isEmpty(mOriginalId)) {
                // 降级使用设备id
                mOriginalId = SDKDeviceIdManager.getInstance().getDeviceId();
            }
        }
        return mOriginalId;
    }

    /**
     * One shared ADIDThread that creates the original id; it is passed as a Runnable to a new
     * Thread each time, so its run() executes on that new thread.
     */
    private Thread mCreateOrinalIdThread = new ADIDThread(true);

    public void getOriginalId(OnOriginalIdLoadListener onOriginalIdLoadListener) {
        if (onOriginalIdLoadListener == null) {
            return;
        }
        if (TextUtils.isEmpty(mOriginalId)) {
            SharedPreferences sharedPreferences = Global.getAppContext().getSharedPreferences(SP_NAME_DATA_REPORTS, Context.MODE_PRIVATE);
            String tmp = sharedPreferences.getString(SP_KEY_ORIGINAL_ID, "");
            if (TextUtils.isEmpty(tmp)) {
                // 去获取.
                mListeners.add(onOriginalIdLoadListener);
                // Each call made while nothing is cached starts another thread; once the first run
                // has set mOriginalId, later runs skip the lookup and only notify.
                new Thread(mCreateOrinalIdThread).start();
            } else {
                mOriginalId = tmp;
                // Called directly on the caller's thread, not through the handler.
                onOriginalIdLoadListener.onLoadComplete(mOriginalId);
            }
        } else {
            onOriginalIdLoadListener.onLoadComplete(mOriginalId);
        }
    }

    public interface OnOriginalIdLoadListener {
        void onLoadComplete(String originalId);
    }

    /**
     * Refreshes only mAdId and its stored copy; the original id is left unchanged.
     */
    public void updateADID() {
        new ADIDThread(false).start();
    }

    public String getAdId() {
        if (!TextUtils.isEmpty(mAdId)) {
            return mAdId;
        } else {
            SharedPreferences sharedPreferences = Global.getAppContext().getSharedPreferences(SP_NAME_DATA_REPORTS, Context.MODE_PRIVATE);
            // Returns null, not an empty string, when no advertising id has ever been stored.
            return sharedPreferences.getString(SP_KEY_AD_ID, null);
        }
    }

    public class ADIDThread extends Thread {

        private boolean isCreateOriginalId = false;

        public ADIDThread(boolean isCreateOriginalId) {
            this.isCreateOriginalId = isCreateOriginalId;
        }

        @Override
        public void run() {
            super.run();
            // Locks on the ADIDThread object itself, so runs of the shared mCreateOrinalIdThread
            // happen one after another, while each updateADID thread locks on its own instance.
            synchronized (this) {
                if (!TextUtils.isEmpty(mOriginalId) && isCreateOriginalId) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                SharedPreferences sharedPreferences = Global.getAppContext().getSharedPreferences(SP_NAME_DATA_REPORTS, Context.MODE_PRIVATE);
                // 尝试三次
                for (int i = 0; i < 3; i++) {
                    try {
                        AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(Global.getAppContext());
                        // mAdId is overwritten on every successful call, so after three empty
                        // results it holds the last, empty value; if every call throws, it keeps
                        // its earlier value.
                        mAdId = advertisingIdInfo.getId();
                        if (!TextUtils.isEmpty(mAdId)) {
                            // 存到shared Preference
                            sharedPreferences.edit().putString(SP_KEY_AD_ID, mAdId).apply();
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!isCreateOriginalId) {
                    return;
                }
                // Example: with an advertising id read, the original id equals it; if every
                // attempt fails, the SDK device id is stored instead and is kept from then on.
                mOriginalId = TextUtils.isEmpty(mAdId) ? SDKDeviceIdManager.getInstance().getDeviceId() : mAdId;
                sharedPreferences.edit().putString(SP_KEY_ORIGINAL_ID, mOriginalId).apply();
                handler.sendEmptyMessage(0);
            }

        }
    }
}
