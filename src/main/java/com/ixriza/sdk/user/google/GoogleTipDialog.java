/*
 * A non-cancelable dialog that lets the user either keep the current Google account or switch to
 * another one. Continue restarts the GoogleApi login and closes the dialog. Switch shows a
 * spinner, fetches a new server auth code on a background thread, and posts it to a main-thread
 * handler. With a code, the handler logs in through GoogleManager in switch-account mode; without
 * one, it falls back to the GoogleApi login.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.base.component.widget.dialog.SimpleProgressHelper;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.AccountManager;

/**
 * Only the Builder can create it, because the constructor is private.
 */
class GoogleTipDialog extends BaseDialog {

    /**
     * Bundle key shared by the worker thread that writes the auth code and the handler that reads
     * it.
     */
    private static final String AUTH_CODE = "AuthCode";
    private SimpleProgressHelper mSimpleProgressHelper;


    /**
     * setActivity replaces the activity given to the constructor, and each build call makes a new
     * dialog.
     */
    public static class Builder{
        private Activity mActivity;

        Builder(Activity activity){
            mActivity = activity;
        }

        public Builder setActivity(Activity activity){
            mActivity = activity;
            return this;
        }

        public Dialog build(){
            return new GoogleTipDialog(mActivity);
        }
    }

    /**
     * Bound to the main looper, so dialog and login work triggered from the worker thread runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String authCode = msg.getData().getString(AUTH_CODE);
            // TextUtils.isEmpty is true for both null and "", so a failed fetch takes the fallback
            // branch.
            if (!TextUtils.isEmpty(authCode)) {
                // switchAccount is true and this dialog is passed in, so the dialog stays open
                // until GoogleManager dismisses it after a successful login.
                GoogleManager.getInstance().loginWithGoogleGames(activity, authCode, true, GoogleTipDialog.this);
                mSimpleProgressHelper.dismiss();
                LogUtil.d("handleMessage(GoogleTipDialog.java:40)-->>切换，使用新进度账号登录");
            }else{
                LogUtil.d("handleMessage(GoogleTipDialog.java:44)-->>AuthCode为空：无法登录, 使用原账号登录");
                GoogleApi.getInstance().login(activity, true, null);
                dismiss();
                mSimpleProgressHelper.dismiss();
            }
        }
    };

    private GoogleTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_user_login_google_tip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button btnContinue = (Button)findViewById(R.id.btnContinue);
        Button btnSwitch = (Button)findViewById(R.id.btnSwitch);
        // Created here and not at construction; the handler can only fire after a Switch click,
        // which comes after onCreate.
        mSimpleProgressHelper = new SimpleProgressHelper();
        // The back button and outside taps cannot close the dialog; it closes only through the
        // button and handler paths.
        setCancelable(false);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleApi.getInstance().login(activity, true, null);
                LogUtil.d("onClick(GoogleTipDialog.java:87)-->>不切换，使用原账号：" + AccountManager.getInstance().getCurrentLoginAccount().getGoogleName() + "登录");
                dismiss();
            }
        });

        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换google账号
                mSimpleProgressHelper.show(activity);
                // getServerAuthCode runs off the main thread. Its result, possibly null, goes
                // back through mHandler.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Called off the main thread and may return null, which the handler treats
                        // as no code.
                        String authCode = GoogleApi.getInstance().getServerAuthCode();
                        // Message.obtain takes a message from the pool instead of allocating a new
                        // one.
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString(AUTH_CODE, authCode);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }.start();
            }
        });
    }
}
