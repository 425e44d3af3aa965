/*
 * Abstract base for a Huawei login backend, typed by the login info it produces. It declares the
 * connect and login steps and adds a static teardown and an update check, both of which call the
 * HMS agent directly.
 */
package com.ixriza.sdk.user.huawei;

import android.app.Activity;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;

public abstract class HuaWeiContext<T> {
    public static boolean isInit = false;

    public static void init(){
    }

    public static void onDestroy(){
        HMSAgent.destroy();
    }

    public abstract void connect(Activity activity, HuaWeiConnectCallback callback);
    public abstract void login(Callback<T> callback);
    public void update(Activity activity){
        HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
            @Override public void onResult(int rst) {

            }
        });
    }
    public interface HuaWeiConnectCallback{
        public void onConnect(int rst);
    }

    public interface Callback<T>{
        /**
         * onSucces carries the agent's return code together with the info, while onError carries
         * only the code.
         */
        public void onSucces(int retCode, T info);
        public void onError(int retCode);
    }
}
