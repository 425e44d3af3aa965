package com.ixriza.sdk.callback.push;

import com.ixriza.sdk.callback.push.bean.PushSwitchInfo;

import java.util.List;
import java.util.Map;

/**
 * The answer to IxriZaPush.getPushSwitch. The failure map holds "errorCode" and "errorMsg".
 */
public interface QueryPushSwitchCallback {
    void onQuerySuccess(List<PushSwitchInfo> switchList);

    void onQueryFailed(Map errorMap);
}
