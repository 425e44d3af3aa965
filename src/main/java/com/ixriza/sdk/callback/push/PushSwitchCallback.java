package com.ixriza.sdk.callback.push;

import java.util.Map;

/**
 * The answer to IxriZaPush.setPushSwitch. The failure map holds "errorCode" and "errorMsg".
 */
public interface PushSwitchCallback {
    void onPushSwitchSuccess();

    void onPushSwitchFailed(Map errorMap);
}
