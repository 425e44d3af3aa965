/*
 * Sends register and login reports to the router's "DataModule" through RouterManager.requestSync;
 * the login report carries the user id under "UserId".
 */
package com.ixriza.sdk.user.base;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterRequest;

/**
 * Description:上报用户行为管理器
 *
 */

public class DataReportManager {

    public static void reportRegister() {
        RouterRequest routerRequest = new RouterRequest("DataModule", "ReportRegister");
        RouterManager.getInstance().requestSync(Global.getAppContext(), routerRequest);
    }

    public static void reportLogin(String userId) {
        RouterRequest routerRequest = new RouterRequest("DataModule", "ReportLogin");
        routerRequest.putParameter("UserId", userId);
        RouterManager.getInstance().requestSync(Global.getAppContext(), routerRequest);
    }

}
