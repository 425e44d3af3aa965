/*
 * Contract for one share target. ShareManager keys it by getPlatform, shows its view model in the
 * picker, calls setShareCallback and then share, and forwards activity results to it; release
 * drops per-share state.
 */
package com.ixriza.sdk.user.base.share;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.user.base.share.bean.ShareInfo;
import com.ixriza.sdk.user.base.share.bean.ShareViewModel;

public interface ShareInterface {

    String getPlatform();

    ShareViewModel getViewModel();

    boolean checkIsAvailable(Activity activity);

    void setShareCallback(ShareCallback callback);

    void onShare(Activity activity);

    void share(Activity activity, ShareInfo shareInfo);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();
}
