/*
 * Stand-in for Huawei HMS Agent (ConnectHandler), which can't be had here: only the members the SDK
 * calls.
 */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
