package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

/**
 * Description:登录回调接口
 */

public interface OnLoginListener {
    /**
     * 登录成功回调
     * @param userInfo    用户信息
     */
    public void onLoginSuccess(IxriZaUserInfo userInfo);

    /**
     * 登录失败回调
     */
    public void onLoginFailed();
}
