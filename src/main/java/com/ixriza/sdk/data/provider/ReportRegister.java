/*
 * Router action registered as "ReportRegister". It ignores the request's contents, triggers
 * ReportManager's register report and returns null instead of a response object.
 */
package com.ixriza.sdk.data.provider;

import android.content.Context;

import com.ixriza.sdk.data.ReportManager;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

/**
 * 汇报账号创建事件
 */
public class ReportRegister implements RouterAction<String> {

    @Override
    public RouterResponse<String> invoke(Context context, RouterRequest request) {
        ReportManager.getInstance().reportRegister();
        return null;
    }

    @Override
    public String getName() {
        return "ReportRegister";
    }

}
