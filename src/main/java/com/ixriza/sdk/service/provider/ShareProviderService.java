package com.ixriza.sdk.service.provider;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;

/**
 * The share service ("/omt_sdk_share_base/action"): shares to a platform by its number and hands
 * on the activity results the platforms wait for.
 */
public interface ShareProviderService extends IProvider {

    void share(Activity activity, int platform, ShareInfo shareInfo, ShareCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
