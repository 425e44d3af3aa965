package com.ixriza.sdk.share.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.ToastUtil;

/**
 * One share platform, reached through its "lazy_init" route. mShareInfo and the callback last for
 * one share: success, cancel, failure and an unknown result release them; finish does not, as the
 * result may still come through onActivityResult.
 * Failure codes: 3 app not installed, 4 share not supported, 6 no picture, 7 permission denied,
 * 8 exception, 9 unexpected result code.
 */
public abstract class BaseShareInterface implements IProvider {

    protected ShareInfo mShareInfo;
    protected ShareViewModel mViewModel;
    private ShareCallback mCallback;

    @Override
    public void init(Context context) {

    }

    public abstract String getPlatform();

    public abstract void onShare(Activity activity);

    /**
     * Picture shares (share type 2). Platforms that share no picture report failure.
     */
    public void onSharePhoto(Activity activity, ShareInfo shareInfo) {
        triggerOnShareFailure(4, "not support share");
    }

    public boolean checkIsAvailable(Activity activity) {
        return true;
    }

    public ShareViewModel getViewModel() {
        return mViewModel;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The info is kept before the availability check, which may read it (Facebook does).
     */
    public void share(Activity activity, ShareInfo shareInfo, ShareCallback callback) {
        mCallback = callback;
        mShareInfo = shareInfo;
        if (activity == null || shareInfo == null) {
            triggerOnShareFailure(4, "not support share");
            return;
        }
        if (!checkIsAvailable(activity)) {
            triggerOnShareFailure(3, onUnInstalled(activity));
            return;
        }
        try {
            if (shareInfo.getShareType() == 2) {
                onSharePhoto(activity, shareInfo);
            } else {
                onShare(activity);
            }
        } catch (Exception e) {
            IxriZaLogger.logError(e);
            triggerOnShareFailure(8, "exception");
        }
    }

    /**
     * Shows and returns the "not installed" message with this platform's name.
     */
    protected String onUnInstalled(Activity activity) {
        ShareViewModel viewModel = getViewModel();
        String name = viewModel == null || viewModel.getNameResId() <= 0 ? getPlatform()
                : activity.getString(viewModel.getNameResId());
        String message = activity.getString(R.string.sdk_share_not_install_message).replace("${1}", name);
        ToastUtil.showToastShort(activity, message);
        return message;
    }

    protected void triggerOnShareSuccess() {
        if (mCallback != null) {
            mCallback.onShareSuccess();
        }
        release();
    }

    protected void triggerOnShareCancel() {
        if (mCallback != null) {
            mCallback.onShareCancel();
        }
        release();
    }

    protected void triggerOnShareFailure(int errorCode, String errorMsg) {
        if (mCallback != null) {
            mCallback.onShareFailed(errorCode, errorMsg);
        }
        release();
    }

    protected void triggerOnShareIndeterminate() {
        if (mCallback != null) {
            mCallback.onShareUnknownResult();
        }
        release();
    }

    /**
     * The share target has been opened.
     */
    protected void triggerOnShareFinish() {
        IxriZaLogger.log("share opened: " + getPlatform());
    }

    public void release() {
        mCallback = null;
        mShareInfo = null;
    }
}
