/*
 * Provider chooser that serves one of three flows, picked by an intent extra: switching account,
 * starting a new game, or binding a provider to the current account. Only Facebook, Google and
 * email are shown; the Instagram and Huawei buttons are hidden. initPage registers for account
 * changes and EventBus events, binds the views, and sets the labels for the mode. A click goes
 * through onClick. In bind mode with the user's security password on, it first shows a verify
 * dialog and parks the view id, and the verify-success event replays it through handleClick. Each
 * provider handler authenticates, then calls that manager's login, bind or register method
 * according to currentType, and onDestroy undoes the registrations.
 */
package com.ixriza.sdk.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.UserActivityManager;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.base.email.login.SwitchAccountDialog;
import com.ixriza.sdk.user.base.email.other.UserCenterBindDialog;
import com.ixriza.sdk.user.base.email.register.StartNewGameDialog;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.securitypwd.event.SecurityPwdSwitchStatusChangedEvent;
import com.ixriza.sdk.user.base.securitypwd.event.VerifySecurityPwdSuccessEvent;
import com.ixriza.sdk.user.base.securitypwd.ui.SetSecurityPwdDialog;
import com.ixriza.sdk.user.base.securitypwd.ui.VerifySecurityPwdDialog;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectAccountTypeActivity extends BaseUserActivity implements View.OnClickListener, AccountManager.OnAccountInfoChangedListener {

    /**
     * Modes read from the SELECT_ACCOUNT_TYPE_KEY extra. Every dispatch tests only SWITCH and
     * BIND, so any other value, 2 included, takes the start-new-game branches.
     */
    public final static int TYPE_SWITCH_ACCOUNT = 1;
    public final static int TYPE_START_NEW_GAME = 2;
    public final static int TYPE_BIND_ACCOUNT = 3;

    /**
     * Overwritten from the intent in refreshViews; provider callbacks read it when their result
     * arrives, not when the button was pressed.
     */
    private int currentType = TYPE_SWITCH_ACCOUNT;

    private LinearLayout mHuaWeiBtn;
    private LinearLayout mEmailBtn;
    private LinearLayout mFacebookBtn;
    private LinearLayout mGoogleBtn;
    private LinearLayout mInstagramBtn;

    private TextView mHuaWeiTv;
    private TextView mGoogleTv;
    private TextView mInstagramTv;
    private TextView mEmailTv;
    private TextView mFacebookTv;
    private TextView mHintTv;
    private TextView mSecurityPwdHintTv;

    private InstagramApp mInstagramApp;

    /**
     * View id of a click held back while the security password is verified; handleClick sets it to
     * -1 after any replay.
     */
    private int mCurrentBindViewId;

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Views must be bound before refreshViews writes to them, and refreshViews sets
        // currentType, which the click handlers rely on. The AccountManager and EventBus
        // registrations made here are both undone in onDestroy.
        super.initPage(savedInstanceState);
        AccountManager.getInstance().registerAccountInfoChangedListener(this);
        EventBus.getDefault().register(this);
        initViews();
        refreshViews();
        initListener();
        initInstagram();
        checkInstagram();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.ixriza_user_choose_account_type;
    }

    public void initViews() {
        mHuaWeiBtn = findViewById(R.id.select_huawei_bt);
        mFacebookBtn = findViewById(R.id.select_facebook_bt);
        mEmailBtn = findViewById(R.id.select_email_bt);
        mGoogleBtn = findViewById(R.id.select_google_bt);
        mInstagramBtn = findViewById(R.id.select_instagram_bt);
        mHuaWeiTv = findViewById(R.id.huawei_tv);
        mGoogleTv = findViewById(R.id.google_tv);
        mInstagramTv = findViewById(R.id.instagram_tv);
        mEmailTv = findViewById(R.id.email_tv);
        mFacebookTv = findViewById(R.id.facebook_tv);
        mHintTv = findViewById(R.id.hint_tv);
        mSecurityPwdHintTv = findViewById(R.id.security_pwd_hint_tv);
    }

    /**
     * Visibility is set first and is the same for every mode. The mode then chooses the title,
     * hint and Facebook label, and only bind mode shows linked providers and the security-password
     * hint.
     */
    private void refreshViews() {
        mInstagramBtn.setVisibility(View.GONE);
        mFacebookBtn.setVisibility(View.VISIBLE);
        mHuaWeiBtn.setVisibility(View.GONE);
        mGoogleBtn.setVisibility(View.VISIBLE);
        mEmailBtn.setVisibility(View.VISIBLE);
        // A missing extra falls back to switch-account mode.
        currentType = getIntent().getIntExtra(UserActivityManager.SELECT_ACCOUNT_TYPE_KEY, TYPE_SWITCH_ACCOUNT);
        if (currentType == TYPE_SWITCH_ACCOUNT) {
            setTitle(getString(R.string.sdk_switch_account_button));
            mHintTv.setText(R.string.sdk_switch_account_for_android_tooltip);
            mFacebookTv.setText(R.string.sdk_switch_account_for_facebook_button);
        } else if (currentType == TYPE_BIND_ACCOUNT) {
            setTitle(getString(R.string.sdk_bind_account_view_title));
            mHintTv.setText(R.string.sdk_bind_account_for_android_tooltip);
            AccountInfo currentAccountInfo = AccountManager.getInstance().getCurrentLoginAccount();
            mFacebookTv.setText(R.string.sdk_facebook_bind_button);
            // Starts from the current login account; later changes arrive through
            // onAccountInfoChanged, which repeats this only in bind mode.
            refreshBindStatus(currentAccountInfo);
            checkSecurityPwdStatus();
        } else {
            setTitle(getString(R.string.sdk_start_a_new_game_view_title));
            mHintTv.setText(R.string.sdk_start_a_new_game_for_android_tooltip);
            mFacebookTv.setText(R.string.sdk_start_a_new_game_for_facebook_button);
        }
    }

    /**
     * Runs on the main thread because it changes views; it re-evaluates the hint whenever a
     * SecurityPwdSwitchStatusChangedEvent is posted while this screen is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecurityPwdSwitchStatusChanged(SecurityPwdSwitchStatusChangedEvent event) {
        checkSecurityPwdStatus();
    }

    /**
     * The hint is visible only when the security-password feature is enabled and its switch is not
     * checked; in both other cases it is gone.
     */
    private void checkSecurityPwdStatus() {
        if (SecurityPwdManager.getInstance().isSecurityPwdEnable()) {
            if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
                mSecurityPwdHintTv.setVisibility(View.GONE);
            } else {
                mSecurityPwdHintTv.setVisibility(View.VISIBLE);
                mSecurityPwdHintTv.setText(getSecurityPwdSpan());
                // LinkMovementMethod is what lets the ClickableSpan receive taps, and the
                // transparent highlight hides the selection colour drawn over the keyword while it
                // is pressed.
                mSecurityPwdHintTv.setHighlightColor(getResources().getColor(R.color.ixriza_transparent));
                mSecurityPwdHintTv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            mSecurityPwdHintTv.setVisibility(View.GONE);
        }
    }

    /**
     * Tints the whole tooltip with the tip colour, then finds the keyword inside it and gives that
     * range an underline, a click that opens SetSecurityPwdDialog, and a gold colour. If the
     * tooltip text lacks the keyword, indexOf returns -1 and the text stays tinted but
     * unclickable.
     */
    private SpannableString getSecurityPwdSpan() {
        String securityPwdTooltip = getString(R.string.sdk_bind_account_for_security_pwd_tooltip);
        SpannableString securityPwdTooltipSpannable = new SpannableString(securityPwdTooltip);
        securityPwdTooltipSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ixriza_tip)), 0, securityPwdTooltip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        String securityPwdTooltipKeywords = getString(R.string.sdk_bind_account_for_security_pwd_tooltip_keyword);
        int keywordStartIndex = securityPwdTooltip.indexOf(securityPwdTooltipKeywords);
        if (keywordStartIndex != -1) {
            // End is exclusive. For example, a 5-character keyword found at index 10 covers the
            // range [10, 15).
            int keywordEndIndex = keywordStartIndex + securityPwdTooltipKeywords.length();
            securityPwdTooltipSpannable.setSpan(new UnderlineSpan(), keywordStartIndex, keywordEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            securityPwdTooltipSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    UserEventReportManager.getInstance().logSecurityCodeClick("bindAccount", "open");
                    SetSecurityPwdDialog.create(SelectAccountTypeActivity.this).show();
                }
            }, keywordStartIndex, keywordEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Set after the full-length tint, so it is applied on top of that tint over the
            // keyword range.
            securityPwdTooltipSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ixriza_gold_port)), keywordStartIndex, keywordEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return securityPwdTooltipSpannable;
    }

    /**
     * Each provider with a non-empty name in the account gets that name as its label, and its
     * button is disabled and drawn at 0.6 alpha. Providers without a name are left untouched, so
     * nothing here re-enables a button. The email button uses the account's plain name, and a null
     * account changes nothing.
     */
    private void refreshBindStatus(AccountInfo accountInfo) {
        if (accountInfo != null) {
            if (!TextUtils.isEmpty(accountInfo.getHuaWeiName())) {
                mHuaWeiTv.setText(accountInfo.getHuaWeiName());
                mHuaWeiBtn.setEnabled(false);
                mHuaWeiBtn.setAlpha(0.6F);
            }
            if (!TextUtils.isEmpty(accountInfo.getInstagramName())) {
                mInstagramTv.setText(accountInfo.getInstagramName());
                mInstagramBtn.setEnabled(false);
                mInstagramBtn.setAlpha(0.6F);
            }
            if (!TextUtils.isEmpty(accountInfo.getFacebookName())) {
                mFacebookTv.setText(accountInfo.getFacebookName());
                mFacebookBtn.setEnabled(false);
                mFacebookBtn.setAlpha(0.6F);
            }
            if (!TextUtils.isEmpty(accountInfo.getName())) {
                mEmailTv.setText(accountInfo.getName());
                mEmailBtn.setEnabled(false);
                mEmailBtn.setAlpha(0.6F);
            }
            if (!TextUtils.isEmpty(accountInfo.getGoogleName())) {
                mGoogleTv.setText(accountInfo.getGoogleName());
                mGoogleBtn.setEnabled(false);
                mGoogleBtn.setAlpha(0.6F);
            }
        }
    }

    private void initInstagram() {
    }

    /**
     * Keeps Instagram hidden and Facebook shown, whatever the mode.
     */
    private void checkInstagram() {
        mInstagramBtn.setVisibility(View.GONE);
        mFacebookBtn.setVisibility(View.VISIBLE);
    }

    public void initListener() {
        mHuaWeiBtn.setOnClickListener(this);
        mEmailBtn.setOnClickListener(this);
        mFacebookBtn.setOnClickListener(this);
        mGoogleBtn.setOnClickListener(this);
        mInstagramBtn.setOnClickListener(this);
    }

    /**
     * Replays the click parked by onClick once verification succeeds. handleClick then resets the
     * id to -1, so a repeated success event does not run the same click twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifySecurityPwdSuccess(VerifySecurityPwdSuccessEvent event) {
        if (mCurrentBindViewId != -1) {
            handleClick(mCurrentBindViewId);
        }
    }

    /**
     * In bind mode with the user's security password on, the click is deferred: its id is stored
     * and the verify dialog shown, and it continues in onVerifySecurityPwdSuccess. In any other
     * case it is dispatched at once.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (currentType == TYPE_BIND_ACCOUNT && SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
            mCurrentBindViewId = viewId;
            VerifySecurityPwdDialog.create(this).show();
        } else {
            handleClick(viewId);
        }
    }

    /**
     * Matches against the bound buttons' own ids. An id that matches none does nothing except
     * clear the pending id.
     */
    private void handleClick(int viewId) {
        if (viewId == mFacebookBtn.getId()) {
            handleFacebook();
        } else if (viewId == mEmailBtn.getId()) {
            handleEmail();
        } else if (viewId == mGoogleBtn.getId()) {
            handleGoogle();
        } else if (viewId == mInstagramBtn.getId()) {
            handleInstagram();
        } else if (viewId == mHuaWeiBtn.getId()) {
            handleHuaWei();
        }
        mCurrentBindViewId = -1;
    }


    /**
     * Only success is handled. The token goes to login with the flag true, to bind under the
     * current account's user id, or to register, according to the mode at callback time.
     */
    private void handleFacebook() {
        FacebookApi.getInstance().login(this, new OnFacebookLoginListener() {
            @Override
            public void onLoginSuccess(String token) {
                if (currentType == TYPE_SWITCH_ACCOUNT) {
                    FacebookManager.getInstance().loginWithFacebook(SelectAccountTypeActivity.this, token, true);
                } else if (currentType == TYPE_BIND_ACCOUNT) {
                    String userId = AccountManager.getInstance().getCurrentAccountUserId();
                    FacebookManager.getInstance().bindWithFacebook(SelectAccountTypeActivity.this, userId, token);
                } else {
                    FacebookManager.getInstance().registerWithFacebook(SelectAccountTypeActivity.this, token);
                }
            }
        });
    }

    private void handleEmail() {
        if (currentType == TYPE_SWITCH_ACCOUNT) {
            SwitchAccountDialog.create(SelectAccountTypeActivity.this).show();
        } else if (currentType == TYPE_BIND_ACCOUNT) {
            UserCenterBindDialog.create(SelectAccountTypeActivity.this).show();
        } else {
            StartNewGameDialog.create(SelectAccountTypeActivity.this).show();
        }
    }

    /**
     * Same routing as Facebook, except that GoogleApi.login gets false and the bind call passes
     * true.
     */
    private void handleGoogle() {
        GoogleApi.getInstance().login(this, false, new OnAuthCallBack() {
            @Override
            public void onLoginSuccess(String token) {
                if (currentType == TYPE_SWITCH_ACCOUNT) {
                    GoogleManager.getInstance().loginWithGoogleGames(SelectAccountTypeActivity.this, token, true, null);
                } else if (currentType == TYPE_BIND_ACCOUNT) {
                    String userId = AccountManager.getInstance().getCurrentAccountUserId();
                    GoogleManager.getInstance().bindWithGoogleGames(SelectAccountTypeActivity.this, userId, token, true);
                } else {
                    GoogleManager.getInstance().registerWithGoogleGames(SelectAccountTypeActivity.this, token);
                }
            }
        });
    }

    private void handleInstagram() {
        mInstagramApp.authorize();
    }

    /**
     * Creates a new HuaWeiApi on each click. The success info is routed by mode like the other
     * providers, and an error is only logged with its code.
     */
    private void handleHuaWei() {
        HuaWeiApi huaWeiApi = new HuaWeiApi();
        huaWeiApi.login(new HuaWeiContext.Callback<HuaWeiGameLoginInfo>() {
            @Override
            public void onSucces(int obj, HuaWeiGameLoginInfo huaWeiGameLoginInfo) {
                HuaWeiManager huaWeiManager = HuaWeiManager.getInstance();
                if (currentType == TYPE_SWITCH_ACCOUNT) {
                    huaWeiManager.loginWithHuaWei(SelectAccountTypeActivity.this, huaWeiGameLoginInfo, true);
                } else if (currentType == TYPE_BIND_ACCOUNT) {
                    String userId = AccountManager.getInstance().getCurrentAccountUserId();
                    huaWeiManager.bindWithHuaWei(SelectAccountTypeActivity.this, userId, huaWeiGameLoginInfo);
                } else {
                    huaWeiManager.registerWithHuaWei(SelectAccountTypeActivity.this, huaWeiGameLoginInfo);
                }
            }

            @Override
            public void onError(int i) {
                Log.e("GameSdk", "huawei signIn Error code = :" + i);
            }
        });
    }


    /**
     * Every result is forwarded to both the Facebook and Google wrappers, since both login flows
     * are started from this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookApi.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the AccountManager singleton and EventBus, so neither keeps calling
        // into a destroyed activity, then releases the provider wrappers.
        super.onDestroy();
        AccountManager.getInstance().unregisterAccountInfoChangedListener(this);
        GoogleApi.getInstance().release();
        FacebookApi.getInstance().clearRefrence();
        if (mInstagramApp != null) {
            mInstagramApp.clear();
            mInstagramApp = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * In bind mode only, relabels and disables the buttons of newly linked providers.
     */
    @Override
    public void onAccountInfoChanged(AccountInfo accountInfo) {
        if (currentType == TYPE_BIND_ACCOUNT) {
            refreshBindStatus(accountInfo);
        }
    }
}
