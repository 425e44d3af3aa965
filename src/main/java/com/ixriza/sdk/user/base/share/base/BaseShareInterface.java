/*
 * Default share interface. It checks availability, stores the ShareInfo, runs the subclass's
 * onShare, and turns the outcome into one callback followed by release. Subclasses supply
 * getPlatform and onShare, and set viewModel for the dialog and the not-installed message.
 */
package com.ixriza.sdk.user.base.share.base;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.share.InnerShareCallback;
import com.ixriza.sdk.user.base.share.ShareCallback;
import com.ixriza.sdk.user.base.share.ShareInterface;
import com.ixriza.sdk.user.base.share.bean.ShareInfo;
import com.ixriza.sdk.user.base.share.bean.ShareViewModel;
import com.ixriza.sdk.utils.ToastUtil;

/**
 * 分享接口默认实现
 *
 */
public abstract class BaseShareInterface implements ShareInterface {

    protected ShareInfo shareInfo;
    protected ShareViewModel viewModel;
    private ShareCallback mCallback;

    /**
     * initialize runs from this constructor, before a subclass's own field initialisers, so
     * overrides cannot rely on those fields.
     */
    protected BaseShareInterface() {
        initialize();
    }

    protected void initialize() {

    }

    @Override
    public void setShareCallback(ShareCallback callback) {
        mCallback = callback;
    }

    /**
     * Each notify method calls the callback and then release, which nulls the callback, so one
     * share reports to it at most once.
     */
    protected void notifySuccess() {
        if (mCallback != null) {
            mCallback.onShareSuccess();
        }
        release();
    }

    protected void notifyFailed() {
        if (mCallback != null) {
            mCallback.onShareFailed();
        }
        release();
    }

    protected void notifyCancel() {
        if (mCallback != null) {
            mCallback.onShareCancel();
        }
        release();
    }

    /**
     * Unlike the other notify methods, this one does not release, and only InnerShareCallback
     * listeners receive it.
     */
    protected void notifyFinish(){
        if(mCallback != null && mCallback instanceof InnerShareCallback){
            ((InnerShareCallback)mCallback).onShareFinish(getPlatform(),shareInfo);
        }
    }

    protected void showNotInstalledMessage(Activity activity) {
        // The platform's display name fills the ${1} placeholder; without a view model or name
        // resource, nothing is shown or released.
        if (viewModel == null || viewModel.getNameResId() <= 0) {
            return;
        }
        String message = activity.getString(R.string.sdk_share_not_install_message)
                .replace("${1}", activity.getString(viewModel.getNameResId()));
        ToastUtil.showToastShort(Global.getAppContext(), message);
        release();
    }

    @Override
    public boolean checkIsAvailable(Activity activity) {

        return true;
    }

    @Override
    public void share(Activity activity, ShareInfo shareInfo) {
        // Availability is checked before the null check, so an unavailable platform shows the
        // toast and releases without calling the callback.
        if (!checkIsAvailable(activity)) {
            showNotInstalledMessage(activity);
            return;
        }
        if (activity == null || shareInfo == null) {
            notifyFailed();
            return;
        }
        this.shareInfo = shareInfo;
        // Any exception thrown synchronously by onShare becomes a failure callback.
        try {
            onShare(activity);
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailed();
        }
    }

    @Override
    public ShareViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void release() {
        // viewModel is kept, so the interface can be reused for later shares.
        mCallback = null;
        shareInfo = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
