/*
 * Dialog-styled login chooser without header or back button, offering Facebook, Google and email,
 * with the Instagram and Huawei buttons hidden. Facebook and Google tokens go to their manager's
 * login call with the flag false, and Huawei passes true. Email hands over to a LoginDialog on the
 * game activity and closes this screen. It listens for account changes and finishes whenever a
 * non-null account is reported. Back is ignored unless the skip_from_login extra was set, and
 * touches outside the window are consumed.
 */
package com.ixriza.sdk.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.BaseUserCache;
import com.ixriza.sdk.user.base.email.login.LoginDialog;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.facebook.FacebookApi;
import com.ixriza.sdk.user.facebook.FacebookManager;
import com.ixriza.sdk.user.facebook.OnFacebookLoginListener;
import com.ixriza.sdk.user.google.GoogleApi;
import com.ixriza.sdk.user.google.GoogleManager;
import com.ixriza.sdk.user.google.OnAuthCallBack;
import com.ixriza.sdk.user.huawei.HuaWeiApi;
import com.ixriza.sdk.user.huawei.HuaWeiContext;
import com.ixriza.sdk.user.huawei.HuaWeiGameLoginInfo;
import com.ixriza.sdk.user.huawei.HuaWeiManager;
import com.ixriza.sdk.user.instagram.InstagramApp;

public class ThirdPartyLoginActivity extends BaseUserActivity implements View.OnClickListener, AccountManager.OnAccountInfoChangedListener {

    private LinearLayout mHuaWeiBtn;
    private LinearLayout mFacebookBtn;
    private LinearLayout mEmailBtn;
    private LinearLayout mGoogleBtn;
    private LinearLayout mInstagramBtn;
    private InstagramApp mInstagramApp;
    private TextView mHuaweiNameTv;
    private TextView mFacebookNameTv;
    private TextView mGoogleNameTv;
    private TextView mInstagramTv;
    /**
     * Set from the skip_from_login extra; only when true does Back leave, reopening the email
     * LoginDialog.
     */
    private boolean mSkipFromLogin;

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // The window is sized first. initIntent must run before Back can be handled, and the views
        // are bound before initLastAccountInfo writes labels into them. The AccountManager
        // listener added last is removed in onDestroy.
        super.initPage(savedInstanceState);
        applyDialogWindowLayout();
        initIntent();
        initViews();
        initListeners();
        initLastAccountInfo();
        initInstagram();
        AccountManager.getInstance().registerAccountInfoChangedListener(this);
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.ixriza_user_login_third_party;
    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    protected boolean isBackButtonEnabled() {
        return false;
    }

    private void initViews() {
        mHuaWeiBtn = findViewById(R.id.huawei_login_bt);
        mFacebookBtn = findViewById(R.id.facebook_login_bt);
        mEmailBtn = findViewById(R.id.email_login_bt);
        mGoogleBtn = findViewById(R.id.google_login_bt);
        mInstagramBtn = findViewById(R.id.instagram_login_bt);
        mHuaweiNameTv = findViewById(R.id.hwname_tv);
        mFacebookNameTv = findViewById(R.id.fbname_tv);
        mGoogleNameTv = findViewById(R.id.ggname_tv);
        mInstagramTv = findViewById(R.id.igname_tv);

        TextView titleTv = findViewById(R.id.ivTitle);
        // Wraps the localized title between two U+30FB characters.
        titleTv.setText("\u30fb" + getString(R.string.sdk_login_view_title) + "\u30fb");
        mFacebookBtn.setVisibility(View.VISIBLE);
        mInstagramBtn.setVisibility(View.GONE);
        mHuaWeiBtn.setVisibility(View.GONE);
        mEmailBtn.setVisibility(View.VISIBLE);
        mGoogleBtn.setVisibility(View.VISIBLE);
    }

    private void initListeners() {
        mHuaWeiBtn.setOnClickListener(this);
        mFacebookBtn.setOnClickListener(this);
        mEmailBtn.setOnClickListener(this);
        mGoogleBtn.setOnClickListener(this);
        mInstagramBtn.setOnClickListener(this);

    }

    private void initIntent() {
        mSkipFromLogin = getIntent().getBooleanExtra("skip_from_login", false);
    }

    private void initLastAccountInfo() {
        // Labels come from the last logged-in account in the cache, not from a live login. With no
        // cached account the labels keep their layout defaults.
        AccountInfo accountInfo = BaseUserCache.getInstance().getLastLoginedAccount();

        if (accountInfo != null) {
            String facebookName = accountInfo.getFacebookName();
            String googleName = accountInfo.getGoogleName();
            accountInfo.getInstagramName();
            mInstagramBtn.setVisibility(View.GONE);
            mFacebookBtn.setVisibility(View.VISIBLE);

            // An empty or null name hides its label rather than showing a blank line under the
            // button.
            if (!TextUtils.isEmpty(facebookName)) {
                mFacebookNameTv.setText(facebookName);
                mFacebookNameTv.setVisibility(View.VISIBLE);
            } else {
                mFacebookNameTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(googleName)) {
                mGoogleNameTv.setText(googleName);
                mGoogleNameTv.setVisibility(View.VISIBLE);
            } else {
                mGoogleNameTv.setVisibility(View.GONE);
            }
        }
    }

    private void initInstagram() {
    }


    @Override
    public void onClick(View v) {
        // Buttons are matched by their bound ids, and all provider logins here use login-only
        // calls; this screen never binds or registers.
        if (v.getId() == mFacebookBtn.getId()) {
            FacebookApi.getInstance().login(this, new OnFacebookLoginListener() {
                @Override
                public void onLoginSuccess(String token) {
                    FacebookManager.getInstance().loginWithFacebook(ThirdPartyLoginActivity.this, token, false);
                }
            });
        } else if (v.getId() == mEmailBtn.getId()) {
            // Created on the game activity rather than this one, since this activity finishes on
            // the next line.
            LoginDialog.create(Global.getGameActivity(), false).show();
            finish();
        } else if (v.getId() == mGoogleBtn.getId()) {
            GoogleApi.getInstance().login(this, false, new OnAuthCallBack() {
                @Override
                public void onLoginSuccess(String token) {
                    GoogleManager.getInstance().loginWithGoogleGames(ThirdPartyLoginActivity.this, token, false, null);
                }
            });
        } else if (v.getId() == mInstagramBtn.getId()) {
            mInstagramApp.authorize();
        } else if (v.getId() == mHuaWeiBtn.getId()) {
            handleHuaWei();
        }
    }

    /**
     * A fresh HuaWeiApi per click. Success logs in with the flag true, and an error is only logged
     * with its code.
     */
    private void handleHuaWei() {
        HuaWeiApi huaWeiApi = new HuaWeiApi();
        huaWeiApi.login(new HuaWeiContext.Callback<HuaWeiGameLoginInfo>() {
            @Override
            public void onSucces(int obj, HuaWeiGameLoginInfo huaWeiGameLoginInfo) {
                HuaWeiManager.getInstance().loginWithHuaWei(ThirdPartyLoginActivity.this, huaWeiGameLoginInfo, true);
            }

            @Override
            public void onError(int i) {
                Log.e("GameSdk", "huawei login Error code = :" + i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without the extra, Back does nothing and the chooser cannot be dismissed this way. With
        // it, Back reopens the email LoginDialog on the game activity and closes this screen.
        if (!mSkipFromLogin) {
            return;
        }
        LoginDialog.create(Global.getGameActivity(), false).show();

        finish();
    }

    /**
     * Activity.onTouchEvent may close a dialog-styled activity on an outside touch. Consuming
     * outside ACTION_DOWN and ACTION_UP here keeps the chooser open.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up events are tested; moves and other actions always reach super.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            if (isOutOfBounds(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 当用户点击屏幕的时候会触发，判断点击的位置是否在当前的dialog中
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        // Coordinates are relative to this window, so an outside touch gives negative values or
        // values past the decor size, with the touch slop widening the edge. For example, with a
        // slop of 8 and a 600 px wide decor, x = -5 and x = 605 count as inside, while x = 609
        // counts as outside.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both wrappers, since both login flows are started from this screen.
        super.onActivityResult(requestCode, resultCode, data);
        FacebookApi.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in initPage and releases the provider wrappers; unlike
        // SelectAccountTypeActivity, there is no EventBus registration to undo.
        super.onDestroy();
        AccountManager.getInstance().unregisterAccountInfoChangedListener(this);
        GoogleApi.getInstance().release();
        FacebookApi.getInstance().clearRefrence();
        if (mInstagramApp != null) {
            mInstagramApp.clear();
            mInstagramApp = null;
        }
    }

    @Override
    public void onAccountInfoChanged(AccountInfo accountInfo) {
        // A null account leaves the chooser open; any non-null account closes it.
        if (accountInfo != null) {
            finish();
        }

    }
}
