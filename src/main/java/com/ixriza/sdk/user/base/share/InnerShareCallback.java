/*
 * ShareCallback that also learns which platform finished and with what ShareInfo.
 */
package com.ixriza.sdk.user.base.share;

import com.ixriza.sdk.user.base.share.bean.ShareInfo;

public interface InnerShareCallback extends ShareCallback{

    void onShareFinish(String platform,ShareInfo shareInfo);
}
