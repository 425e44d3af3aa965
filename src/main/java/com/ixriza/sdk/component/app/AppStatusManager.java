/*
 * Process-wide singleton holding an app status flag and a list of SDK activities. The status
 * starts at STATUS_FORCE_KILLED, so needProtectApp is true until setAppStatus stores another
 * value; BaseActivity checks it on create to finish activities recreated after the process was
 * killed. Activities register and unregister themselves, and removeAllSdkActivity finishes every
 * one still listed.
 */
package com.ixriza.sdk.component.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用于管理App当前状态
 */
public class AppStatusManager {
    /**
     * 默认App状态值:用于记录App被强杀前的状态值
     */
    public static final int STATUS_FORCE_KILLED = -1;

    /**
     * 用于正常状态值
     */
    public static final int STATUS_NORMAL = 9999;

    /**
     * 当前App的状态值
     */
    private int mAppStatus = STATUS_FORCE_KILLED;

    /**
     * 用于记录OneMT中启动的所有Activity
     */
    private List<Activity> mAllActivities = new ArrayList<>();

    private AppStatusManager() {

    }

    /**
     * The holder class is initialized by the JVM on the first getInstance call, which gives lazy,
     * single creation without explicit locking.
     */
    private static class SingletonHolder {
        private static final AppStatusManager INSTANCE = new AppStatusManager();
    }

    public static AppStatusManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取App当前的状态值
     */
    public int getAppStatus() {
        return mAppStatus;
    }

    /**
     * 设置app的当前状态值
     */
    public void setAppStatus(int appStatus) {
        this.mAppStatus = appStatus;
    }

    /**
     * True only while the status equals STATUS_FORCE_KILLED; STATUS_NORMAL or any other value
     * returns false.
     */
    public boolean needProtectApp() {
        return mAppStatus == STATUS_FORCE_KILLED;
    }

    /**
     * 当Activity调用了onCreate()方法时,会调此方法
     */
    public void addActivity(Activity activity) {
        // Null is ignored; the same activity added twice is listed twice, and one remove call
        // drops only one entry.
        if(activity!=null){
            mAllActivities.add(activity);
        }
    }

    /**
     * 当Activity调用了onDestroy()方法时,会调此方法
     */
    public void removeActivity(Activity activity) {
        if(activity!=null){
            mAllActivities.remove(activity);
        }
    }

    /**
     * 关闭所有的Activity
     */
    public void removeAllSdkActivity() {
        // Only calls finish on each entry; entries leave the list when their activities call
        // removeActivity on destroy.
        for (Activity item : mAllActivities) {
            if (null != item) {
                item.finish();
            }
        }
    }
}
