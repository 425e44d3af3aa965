package com.ixriza.sdk.user.email;

/**
 * Every callback has an empty default, so subclasses override only the ones they need.
 */
public abstract class CheckEmailCallback {
    /**
     * 检查Email前的回调
     */
    public void onStart() {

    }

    /**
     *
     * 检查Email完成后的回调
     *
     */
    public void onComplete() {

    }

    /**
     *
     * 检查Email返回成功的回调
     *
     * @param isRegistered 该邮箱是否已经被注册
     * @param isVerified 该邮箱是否已经被确认
     * @param isRegisteredByThirdParty 该邮箱是否是通过第三方注册的
     */
    public void onSuccess(boolean isRegistered, boolean isVerified, boolean isRegisteredByThirdParty) {

    }
}
