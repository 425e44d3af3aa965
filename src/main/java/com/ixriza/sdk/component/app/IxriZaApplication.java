/*
 * Application entry point that initializes the SDK's core state and HTTP request manager,
 * broadcasts ACTION_APP_CREATE, and then watches every activity's lifecycle. Those callbacks keep
 * CurrentActivityManager pointed at the latest created, started or resumed activity, and count
 * started activities to post foreground and background events on the EventBus. The callbacks are
 * registered after super.onCreate, so only activity lifecycle events from then on are seen.
 */
package com.ixriza.sdk.component.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.multidex.MultiDexApplication;

import com.ixriza.sdk.component.event.AppEnterBackgroundEvent;
import com.ixriza.sdk.component.event.AppEnterForegroundEvent;
import com.ixriza.sdk.component.event.OnActivityPausedEvent;
import com.ixriza.sdk.component.event.OnActivityResumedEvent;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.http.RequestManager;

import org.greenrobot.eventbus.EventBus;

public class IxriZaApplication extends MultiDexApplication {
    /**
     * Starts true because no activity has started yet; updated only when the started count crosses
     * between 0 and 1.
     */
    private boolean mIsAppInBackground = true;
    private int activityCount = 0;
    public static final String ACTION_APP_CREATE="ixriza.app.create";

    @Override
    public void onCreate() {
        IxriZaGame.APP_CONTEXT = getApplicationContext();
        // The new SDK generation's state holder: old-generation code started before OneMTSDK.init
        // reads the application from it.
        IxriZaCore.init(this);
        RequestManager.getInstance().init(this, "", true);
        // The broadcast is sent before super.onCreate and before the lifecycle callbacks exist.
        sendBroadcast(new Intent(ACTION_APP_CREATE));
        super.onCreate();
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The current activity is updated on create, start and resume but never cleared on
                // pause, stop or destroy, so it can refer to an activity no longer in front.
                CurrentActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                CurrentActivityManager.getInstance().setCurrentActivity(activity);
                // Counts started activities: the first start (0 to 1) posts the foreground event.
                // When activity A opens B, B starts before A stops, so the count goes 1, 2, 1 and
                // no background or foreground event fires.
                activityCount++;
                if (activityCount == 1) {
                    mIsAppInBackground = false;
                    EventBus.getDefault().post(new AppEnterForegroundEvent());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                CurrentActivityManager.getInstance().setCurrentActivity(activity);
                EventBus.getDefault().post(new OnActivityResumedEvent(activity.toString()));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                EventBus.getDefault().post(new OnActivityPausedEvent(activity.toString()));
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means no activity is visible, so the background event is posted; it
                // fires again only after a new 0-to-1 start.
                activityCount--;
                if (activityCount == 0) {
                    mIsAppInBackground = true;
                    EventBus.getDefault().post(new AppEnterBackgroundEvent());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Reflects the started-activity count as last updated by the lifecycle callbacks.
     */
    public boolean isAppInBackground() {
        return mIsAppInBackground;
    }


}
