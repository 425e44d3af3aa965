/*
 * Stand-in for Huawei HMS Agent (CheckUpdateHandler), which can't be had here: only the members the SDK
 * calls.
 */
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
