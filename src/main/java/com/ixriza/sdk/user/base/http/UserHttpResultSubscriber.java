/*
 * Takes passport answers through SdkHttpResultObserver, whose constructor gets false. A server
 * error becomes a short toast of the server's message unless the subscriber was built with
 * showToast false. Its own onSuccess does nothing, so subclasses override it, and they can also
 * override handleShowServerErrorToast to change or drop the toast.
 */
package com.ixriza.sdk.user.base.http;

import android.text.TextUtils;

import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;

/**
 * An SdkHttpResultObserver for the passport server whose server-error toast subclasses can
 * withhold (handleShowServerErrorToast).
 */
public class UserHttpResultSubscriber extends SdkHttpResultObserver {

    private final boolean showToast;

    public UserHttpResultSubscriber() {
        this(true);
    }

    public UserHttpResultSubscriber(boolean showToast) {
        super(false);
        this.showToast = showToast;
    }

    public boolean isShowToast() {
        return showToast;
    }

    @Override
    public void onSuccess(String data) throws Exception {
    }

    @Override
    public boolean handleServerError(String rtnCode, String rtnMessage) {
        if (isShowToast()) {
            handleShowServerErrorToast(rtnCode, rtnMessage);
        }
        // True comes back whether or not a toast was shown.
        return true;
    }

    public void handleShowServerErrorToast(String rtnCode, String rtnMessage) {
        // No toast appears for an empty message or while the core has no application context.
        if (!TextUtils.isEmpty(rtnMessage) && IxriZaCore.getApplicationContext() != null) {
            ToastUtil.showToastShort(IxriZaCore.getApplicationContext(), rtnMessage);
        }
    }
}
