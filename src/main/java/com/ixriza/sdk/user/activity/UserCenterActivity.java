/*
 * Renders the account center screen, showing either a guest panel or a bound-account panel,
 * depending on the current AccountInfo. Both panels are inflated lazily from ViewStubs and then
 * toggled between VISIBLE and GONE. The screen stays current through three channels registered in
 * initPage and released in onDestroy: AccountManager account changes redraw everything,
 * FacebookDispatcher status changes redraw only the Facebook row, and EventBus events refresh the
 * security password switch or resume a pending action. Every click goes through one onClick that
 * dispatches on view id. Changing the password or verifying the email first asks for the security
 * password when the user has one, and remembers which action is waiting in
 * mCurrentNeedSecurityPwdViewId.
 */
package com.ixriza.sdk.user.activity;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.base.env.EnvironmentManager;
import com.ixriza.sdk.base.env.SDKVersion;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.UserActivityManager;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.base.email.other.ModifyPwdDialog;
import com.ixriza.sdk.user.base.email.other.VerifyEmailDialog;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.securitypwd.event.SecurityPwdSwitchStatusChangedEvent;
import com.ixriza.sdk.user.base.securitypwd.event.VerifySecurityPwdSuccessEvent;
import com.ixriza.sdk.user.base.securitypwd.ui.CloseSecurityPwdDialog;
import com.ixriza.sdk.user.base.securitypwd.ui.ModifySecurityPwdDialog;
import com.ixriza.sdk.user.base.securitypwd.ui.SetSecurityPwdDialog;
import com.ixriza.sdk.user.base.securitypwd.ui.VerifySecurityPwdDialog;
import com.ixriza.sdk.user.base.widget.TipDialog;
import com.ixriza.sdk.user.facebook.FacebookApi;
import com.ixriza.sdk.user.facebook.FacebookDispatcher;
import com.ixriza.sdk.utils.ViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, layout, account-change and Facebook-status listener, so each registration
 * below passes this.
 */
public class UserCenterActivity extends BaseUserActivity implements View
        .OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AccountManager.OnAccountInfoChangedListener,
        FacebookDispatcher.OnFacebookStatusChangeListener {

    /**
     * Makes the button width equalisation in onGlobalLayout run once. The layout listener is never
     * removed, and resizing a button triggers further layout passes.
     */
    private boolean mHasLayout = false;

    /**
     * Null until the guest ViewStub has been inflated. A null check is used instead of
     * findViewById because a stub can be inflated only once and leaves the hierarchy afterwards.
     */
    private View mGuestView;
    private Button mSwitchAccountBtn;
    private Button mStartNewGameBtn;

    /**
     * Null until the first non-guest account is shown. The view fields that follow up to
     * mFacebookContainer are assigned only when it is inflated.
     */
    private View mNormalView;
    private TextView mAccountStatusTv;
    private TextView mEmailTv;

    private View mSecurityPwdContainer;
    private SwitchCompat mSecurityPwdSwitch;
    private TextView mChangeSecurityPwdTv;
    private TextView mChangePwdTv;
    private TextView mVerifyEmailTv;
    private TextView mGoogleStatusTv;
    private TextView mHuaweiStatusTv;
    private TextView mInstagramStatusTv;
    private TextView mFacebookStatusTv;
    private TextView mLogoutFBTv;
    private View mHuaWeiContainer;
    private View mInstagramContainer;
    private View mFacebookContainer;
    /**
     * This field and the next are inflated only in landscape, from their own stubs, so they stay
     * null when the normal panel is first built in portrait.
     */
    private View mSecurityPwdViewGroup;
    private View mBottomOperationViewGroup;
    /**
     * Id of the action waiting for security password verification: the change-password or
     * verify-email link. It starts at 0 and is reset to -1 once a success event is handled.
     */
    private int mCurrentNeedSecurityPwdViewId;

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Listeners are registered before initViews, and initViews must run before initListener
        // because initListener uses the buttons it looks up.
        super.initPage(savedInstanceState);
        setTitle(getString(R.string.sdk_account_view_title));
        AccountManager.getInstance().registerAccountInfoChangedListener(this);
        FacebookDispatcher.getInstance().addOnFacebookStatusChangeListener(this);
        EventBus.getDefault().register(this);
        initViews();
        initListener();
    }

    /**
     * EventBus delivers this on the main thread. The refresh reads fields that only initNormalView
     * assigns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecurityPwdSwitchStatusChanged(SecurityPwdSwitchStatusChangedEvent event) {
        refreshSecurityPwdView();
    }

    public void initViews() {
        mSwitchAccountBtn = (Button) findViewById(R.id.switch_bt);
        mStartNewGameBtn = (Button) findViewById(R.id.start_newgame_bt);
        TextView tvVersion = (TextView) findViewById(R.id.version_tv);
        // The build line appears only outside release mode, as "Build v" followed by the SDK
        // version, a dot and the publish date.
        if (!EnvironmentManager.isReleaseMode()) {
            tvVersion.setVisibility(View.VISIBLE);
            tvVersion.setText("Build v" + SDKVersion.getSdkVersion() + "." + SDKVersion.getPublishDate());
        } else {
            tvVersion.setVisibility(View.GONE);
        }
        // A null or guest account produces the guest panel, and any other account produces the
        // normal panel.
        refreshUserCenterView(AccountManager.getInstance().getCurrentLoginAccount());
    }

    private void initGuestView() {
        if (mGuestView == null) {
            ViewStub vs = (ViewStub) findViewById(R.id.guest_vs);
            mGuestView = vs.inflate();

            TextView tvBindAccount = (TextView) mGuestView.findViewById(R.id.guest_bind_account_bt);
            //Guest account hint text ends with ": "
            TextView tvAccountHint = (TextView) mGuestView.findViewById(R.id.guest_account_hint_tv);
            // This sits in the first-inflate branch, so ": " is appended only once rather than on
            // every refresh.
            tvAccountHint.setText(tvAccountHint.getText() + ": ");
            tvBindAccount.setOnClickListener(this);
        } else {
            mGuestView.setVisibility(View.VISIBLE);
        }

        if (mNormalView != null) {
            mNormalView.setVisibility(View.GONE);
        }

        // In landscape the security password and bottom operation groups live outside the normal
        // panel, so they must be hidden separately when switching to guest.
        if (isLandscapeMode()) {
            if (mSecurityPwdViewGroup != null) {
                mSecurityPwdViewGroup.setVisibility(View.GONE);
            }

            if (mBottomOperationViewGroup != null) {
                mBottomOperationViewGroup.setVisibility(View.GONE);
            }
        }

    }

    private void initNormalView() {
        if (mNormalView == null) {
            ViewStub vs = (ViewStub) findViewById(R.id.normal_vs);
            mNormalView = vs.inflate();

            if (isLandscapeMode()) {
                if (mSecurityPwdViewGroup == null) {
                    ViewStub vsSecurityPwd = (ViewStub) findViewById(R.id.security_pwd_vs);
                    mSecurityPwdViewGroup = vsSecurityPwd.inflate();
                }

                if (mBottomOperationViewGroup == null) {
                    ViewStub vsBottomOp = (ViewStub) findViewById(R.id.bottom_operation);
                    mBottomOperationViewGroup = vsBottomOp.inflate();
                }
            }

            // Lookups go through the activity's whole hierarchy, not only mNormalView, so views in
            // the landscape-only groups are found too.
            TextView tvBind = (TextView) findViewById(R.id.normal_bind_bt);
            mAccountStatusTv = (TextView) findViewById(R.id.normal_account_status_tv);
            mGoogleStatusTv = (TextView) findViewById(R.id.normal_googleplus_status_tv);
            mHuaweiStatusTv = (TextView) findViewById(R.id.normal_huawei_status_tv);
            mEmailTv = (TextView) findViewById(R.id.normal_email_tv);
            mVerifyEmailTv = (TextView) findViewById(R.id.normal_verify_email_tv);
            mChangePwdTv = (TextView) findViewById(R.id.normal_change_pwd_tv);

            mHuaWeiContainer = findViewById(R.id.huawei_container);
            mInstagramContainer = findViewById(R.id.instagram_container);
            mFacebookContainer = findViewById(R.id.facebook_container);

            mInstagramStatusTv = (TextView) findViewById(R.id.normal_instagram_status_tv);
            // setFlags replaces every paint flag with just underline and anti-alias.
            mChangePwdTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mVerifyEmailTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            mFacebookStatusTv = (TextView) findViewById(R.id.normal_facebook_status_tv);
            mLogoutFBTv = (TextView) findViewById(R.id.logout_fb_tv);
            mLogoutFBTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


            mChangePwdTv.setOnClickListener(this);
            mVerifyEmailTv.setOnClickListener(this);
            tvBind.setOnClickListener(this);

            mSecurityPwdContainer = findViewById(R.id.security_pwd_container);
            TextView tvSecurityPwdLabel = (TextView) findViewById(R.id.security_pwd_label_tv);
            tvSecurityPwdLabel.setOnClickListener(this);
            mSecurityPwdSwitch = (SwitchCompat) findViewById(R.id.security_pwd_switch_btn);
            mSecurityPwdSwitch.setOnClickListener(this);
            mChangeSecurityPwdTv = (TextView) findViewById(R.id.change_security_pwd_tv);
            mChangeSecurityPwdTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mChangeSecurityPwdTv.setOnClickListener(this);

        } else {
            mNormalView.setVisibility(View.VISIBLE);
            // When the panel already exists, the extra groups follow the current orientation:
            // shown in landscape, hidden otherwise.
            if (isLandscapeMode()) {
                if (mSecurityPwdViewGroup != null) {
                    mSecurityPwdViewGroup.setVisibility(View.VISIBLE);
                }

                if (mBottomOperationViewGroup != null) {
                    mBottomOperationViewGroup.setVisibility(View.VISIBLE);
                }
            } else {
                if (mSecurityPwdViewGroup != null) {
                    mSecurityPwdViewGroup.setVisibility(View.GONE);
                }

                if (mBottomOperationViewGroup != null) {
                    mBottomOperationViewGroup.setVisibility(View.GONE);
                }
            }
        }

        // This runs on every call, not only on first inflate, so the switch always mirrors
        // SecurityPwdManager after an account redraw.
        refreshSecurityPwdView();

        if (mGuestView != null) {
            mGuestView.setVisibility(View.GONE);
        }
    }

    /**
     * When the feature is enabled, the container is shown, the switch copies the manager's checked
     * state, and the change link appears only while the switch is checked. When it is disabled,
     * the whole container is hidden.
     */
    private void refreshSecurityPwdView() {
        if (SecurityPwdManager.getInstance().isSecurityPwdEnable()) {
            mSecurityPwdContainer.setVisibility(View.VISIBLE);
            boolean isChecked = SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked();
            mSecurityPwdSwitch.setChecked(isChecked);
            if (isChecked) {
                mChangeSecurityPwdTv.setVisibility(View.VISIBLE);
            } else {
                mChangeSecurityPwdTv.setVisibility(View.GONE);
            }
        } else {
            mSecurityPwdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the orientation through the activity field inherited from the base class.
     */
    private boolean isLandscapeMode() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Redraws the whole panel from the given account. A non-null, non-guest account fills the
     * normal panel; anything else shows the guest panel.
     */
    public void refreshUserCenterView(AccountInfo info) {
        if (info != null && !info.isGuest()) {
            initNormalView();
            String facebookName = info.getFacebookName();
            String userName = info.getName();
            String email = info.getEmail();
            String googleName = info.getGoogleName();
            String huaWeiName = info.getHuaWeiName();
            String instagramName = info.getInstagramName();
            // visibility is fixed at GONE, so the Huawei and Instagram rows are always hidden here
            // while the Facebook row is always shown. The Instagram text is still filled in.
            int visibility = View.GONE;

            mHuaWeiContainer.setVisibility(visibility);

            mInstagramContainer.setVisibility(visibility);

            mFacebookContainer.setVisibility(View.VISIBLE);
            mInstagramStatusTv.setText(TextUtils.isEmpty(instagramName) ? getString(R.string.sdk_status_unbound_info) :
                    instagramName);


            // userName drives both the change-password link and the mEmailTv text. For example, an
            // empty userName hides the link and shows the unbound string.
            mChangePwdTv.setVisibility(TextUtils.isEmpty(userName) ? View.GONE : View.VISIBLE);
            mEmailTv.setText(TextUtils.isEmpty(userName) ? getString(R.string.sdk_status_unbound_info) : userName);

            mGoogleStatusTv.setText(TextUtils.isEmpty(googleName) ? getString(R.string.sdk_status_unbound_info) :
                    googleName);
            mHuaweiStatusTv.setText(TextUtils.isEmpty(huaWeiName) ? getString(R.string.sdk_status_unbound_info) :
                    huaWeiName);

            String accountTip;
            // "Secured" requires at least one of email, Facebook, Google, Instagram or Huawei.
            // userName is not part of this check, so an account with only a userName gets the
            // unverified text and the plain content colour.
            if (TextUtils.isEmpty(email) && TextUtils.isEmpty(facebookName) && TextUtils.isEmpty(googleName) &&
                    TextUtils.isEmpty(instagramName) && TextUtils.isEmpty(huaWeiName)) {
                accountTip = getString(R.string.sdk_status_unverified_email_info);
                mAccountStatusTv.setTextColor(getResources().getColor(R.color.omt_sdk_uc_user_info_item_content));
                mAccountStatusTv.setText(accountTip);
            } else {
                accountTip = getString(R.string.sdk_status_secured_info);
                mAccountStatusTv.setTextColor(getResources().getColor(R.color.omt_sdk_uc_user_info_item_state_content));
                mAccountStatusTv.setText(accountTip);
            }

            //VerifyEmailBtn is visible when account have Email and Email is not Verified
            if (!TextUtils.isEmpty(email) || TextUtils.isEmpty(userName)) {
                mVerifyEmailTv.setVisibility(View.GONE);
            } else {
                mVerifyEmailTv.setVisibility(View.VISIBLE);
            }

            // The same Facebook row logic runs from onStatusChanged, so it is kept in one method.
            refreshFacebookStatus(info);

        } else {
            initGuestView();
        }
    }

    /**
     * The layout listener goes on the switch button so onGlobalLayout can compare both buttons'
     * measured widths.
     */
    public void initListener() {
        mSwitchAccountBtn.setOnClickListener(this);
        mStartNewGameBtn.setOnClickListener(this);

        mSwitchAccountBtn.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Switch account and start new game behave alike. For no login or a guest, a warning
        // dialog must be confirmed first; a bound account goes straight to the account type screen
        // with the matching type constant.
        if (id == R.id.switch_bt) {
            AccountInfo info = AccountManager.getInstance().getCurrentLoginAccount();
            if (info == null || info.isGuest()) {
                TipDialog.Builder builder = new TipDialog.Builder(this);
                builder.setTitle(R.string.sdk_warning_title);
                builder.setMessage(R.string.sdk_switch_account_for_no_data_tooltip)
                        .setPositiveButton(R.string.sdk_confirm_button, new TipDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserActivityManager.skipToSelectAccountTypeActivity(UserCenterActivity.this, SelectAccountTypeActivity.TYPE_SWITCH_ACCOUNT);
                            }
                        }).setNegativeButton(R.string.sdk_cancel_button, null).show();
            } else {
                UserActivityManager.skipToSelectAccountTypeActivity(activity, SelectAccountTypeActivity.TYPE_SWITCH_ACCOUNT);
            }
        } else if (id == R.id.start_newgame_bt) {
            AccountInfo info = AccountManager.getInstance().getCurrentLoginAccount();
            if (info == null || info.isGuest()) {
                TipDialog.Builder builder = new TipDialog.Builder(this);
                builder.setTitle(R.string.sdk_warning_title);
                builder.setMessage(R.string.sdk_start_a_new_game_for_no_data_tooltip).setPositiveButton(R.string
                        .sdk_confirm_button, new TipDialog.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserActivityManager.skipToSelectAccountTypeActivity(UserCenterActivity.this, SelectAccountTypeActivity.TYPE_START_NEW_GAME);
                    }
                }).setNegativeButton(R.string.sdk_cancel_button, null).show();
            } else {
                UserActivityManager.skipToSelectAccountTypeActivity(activity, SelectAccountTypeActivity.TYPE_START_NEW_GAME);
            }
        } else if (id == R.id.normal_change_pwd_tv) {
            // The target id is stored before either dialog opens, so onVerifySecurityPwdSuccess
            // knows which dialog to resume.
            mCurrentNeedSecurityPwdViewId = R.id.normal_change_pwd_tv;
            if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
                VerifySecurityPwdDialog.create(this).show();
            } else {
                ModifyPwdDialog.create(this).show();
            }

        } else if (id == R.id.normal_verify_email_tv) {
            mCurrentNeedSecurityPwdViewId = R.id.normal_verify_email_tv;
            if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
                VerifySecurityPwdDialog.create(this).show();
            } else {
                VerifyEmailDialog.create(this).show();
            }
        } else if (id == R.id.normal_bind_bt) {
            UserActivityManager.skipToSelectAccountTypeActivity(activity, SelectAccountTypeActivity.TYPE_BIND_ACCOUNT);
        } else if (id == R.id.guest_bind_account_bt) {
            UserActivityManager.skipToSelectAccountTypeActivity(activity, SelectAccountTypeActivity.TYPE_BIND_ACCOUNT);
        } else if (id == R.id.logout_fb_tv) {
            TipDialog.Builder builder = new TipDialog.Builder(this);
            builder.setMessage(R.string.sdk_disconnect_facebook_tooltip).setPositiveButton(R.string.sdk_confirm_button,
                    new TipDialog.OnPositiveButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            FacebookApi.getInstance().logout();
                        }
                    }).setNegativeButton(R.string.sdk_cancel_button, null).show();
        } else if (id == R.id.security_pwd_switch_btn) {
            handleSecurityPwdSwitchBtn();
        } else if (id == R.id.security_pwd_label_tv) {
            TipDialog.Builder builder = new TipDialog.Builder(this);
            builder.setMessage(R.string.sdk_security_pwd_hint).setPositiveButton(R.string.sdk_confirm_button, null)
                    .show();
        } else if (id == R.id.change_security_pwd_tv) {
            ModifySecurityPwdDialog.create(this).show();
        }
    }

    /**
     * Opens the dialog that was waiting for verification. Resetting to -1 means a later success
     * event with nothing pending opens no dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifySecurityPwdSuccess(VerifySecurityPwdSuccessEvent event) {
        if (mCurrentNeedSecurityPwdViewId == R.id.normal_verify_email_tv) {
            VerifyEmailDialog.create(this).show();
        } else if (mCurrentNeedSecurityPwdViewId == R.id.normal_change_pwd_tv) {
            ModifyPwdDialog.create(this).show();
        }

        mCurrentNeedSecurityPwdViewId = -1;
    }

    /**
     * SwitchCompat flips its checked state before the click listener runs, so the first two lines
     * restore the state from before the tap. If it was on, the user wants to close; otherwise they
     * want to open. For example, a switch that was off is tapped, flipped back to off, and takes
     * the open path with SetSecurityPwdDialog. The shown state changes only when
     * refreshSecurityPwdView later sets it.
     */
    private void handleSecurityPwdSwitchBtn() {
        boolean isOn = mSecurityPwdSwitch.isChecked();
        mSecurityPwdSwitch.setChecked(!isOn);
        if (mSecurityPwdSwitch.isChecked()) {
            //close
            UserEventReportManager.getInstance().logSecurityCodeClick("account", "close");
            CloseSecurityPwdDialog.create(this).show();
        } else {
            //open
            UserEventReportManager.getInstance().logSecurityCodeClick("account", "open");
            SetSecurityPwdDialog.create(this).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the three registrations made in initPage; without this, the managers and
        // EventBus would keep references to a destroyed activity.
        super.onDestroy();
        AccountManager.getInstance().unregisterAccountInfoChangedListener(this);
        FacebookDispatcher.getInstance().removeOnFacebookStatusChangeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.ixriza_user_main;
    }

    /**
     * A change can move the screen between the guest and normal panels, so the whole view is
     * redrawn rather than a single row.
     */
    @Override
    public void onAccountInfoChanged(AccountInfo accountInfo) {
        refreshUserCenterView(accountInfo);
    }

    @Override
    public void onGlobalLayout() {
        // Runs once, after both buttons exist. The narrower button is widened to match the wider
        // one. For example, widths 300 and 240 leave both at 300; equal widths change nothing, but
        // the flag is still set.
        if (!mHasLayout && mSwitchAccountBtn != null && mStartNewGameBtn != null) {
            mHasLayout = true;
            int switchWidth = mSwitchAccountBtn.getWidth();
            int newGameWidth = mStartNewGameBtn.getWidth();
            if (switchWidth != newGameWidth) {
                if (switchWidth > newGameWidth) {
                    ViewUtil.setWidth(mStartNewGameBtn, switchWidth);
                } else {
                    ViewUtil.setWidth(mSwitchAccountBtn, newGameWidth);
                }
            }
        }
    }


    @Override
    public void onStatusChanged() {
        AccountInfo info = AccountManager.getInstance().getCurrentLoginAccount();
        // Only the Facebook row is refreshed, and only for a non-guest account, since the guest
        // panel has no Facebook row.
        if (info != null && !info.isGuest()) {
            refreshFacebookStatus(info);
        }
    }


    /**
     * The row has three states. With no Facebook name, it shows the unbound text and hides the
     * logout link. With a name and an active Facebook login, it shows the name and the link. With
     * a name but no login, it shows the name followed by the logged-out string in parentheses,
     * with the link hidden.
     */
    private void refreshFacebookStatus(AccountInfo info) {
        String facebookName = info.getFacebookName();
        // mLogoutFBTv is null until the normal panel is inflated, and the null check skips the
        // whole refresh in that case.
        if (mLogoutFBTv != null) {
            if (TextUtils.isEmpty(facebookName)) {
                mLogoutFBTv.setVisibility(View.GONE);
                mFacebookStatusTv.setText(getString(R.string.sdk_status_unbound_info));
                mFacebookStatusTv.setTextColor(getResources().getColor(R.color.ixriza_user_center_unbond));
            } else {
                if (FacebookApi.getInstance().isLogin()) {
                    mLogoutFBTv.setVisibility(View.VISIBLE);
                    // The click listener is attached here, not in initNormalView, and is set again
                    // on each refresh while logged in.
                    mLogoutFBTv.setOnClickListener(this);
                    mFacebookStatusTv.setText(facebookName);
                    mFacebookStatusTv.setTextColor(getResources().getColor(R.color.ixriza_user_center_logined));
                } else {
                    mLogoutFBTv.setVisibility(View.GONE);
                    mFacebookStatusTv.setText(facebookName + "(" + getString(R.string.sdk_logout_info) + ")");
                    mFacebookStatusTv.setTextColor(getResources().getColor(R.color.ixriza_facebook_logout));
                }
            }
        }
    }
}
