/*
 * Email login screen that also offers addresses used before and can sign in again from a stored
 * session without the real password. initView wires the fields and listeners, loads the history
 * from EmailHistoryHelper, and prefills the first address when nobody or only a guest is logged
 * in. Picking an address that has a stored session fills the password box with defaultPassword and
 * sets autoFilled and sessionSaved. sendRequest then sees that placeholder and calls
 * verifySessionIdNew with the stored account and session instead of loginWithEmail. Editing the
 * email or pressing delete in the password box clears that state, and the delete key also removes
 * the stored session.
 */
package com.ixriza.sdk.user.email.dialog.fragment;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.util.DecryptUtil;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.LoginManager;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.helper.PasswordFieldHelper;
import com.ixriza.sdk.user.email.emaillist.EmailHistoryHelper;
import com.ixriza.sdk.user.base.email.userlist.UserListInfo;
import com.ixriza.sdk.user.email.emaillist.UserListPopupWindow;

import java.util.List;

/**
 * Enter the email and password of the account to log in
 */
public class LoginFragment extends BaseEmailFragment implements View.OnClickListener {
    public EditText emailEdit;
    public EditText passwordEdit;
    public CheckBox pwdCheckBox;
    public ImageView clearIcon;
    public TextView forgotPwdView;
    public TextView registerView;
    public ImageButton pullButton;
    public UserListPopupWindow userListPopup;
    public RelativeLayout usernameLayout;

    /**
     * Placeholder shown in the password box when a stored session will be used; sendRequest
     * compares the box against it to choose the session login.
     */
    public String defaultPassword;
    public List<UserListInfo> userList;
    /**
     * autoLoginAccount and autoLoginSession hold the two parts of the stored session string of the
     * last address picked with a full session.
     */
    public String autoLoginAccount;
    public String autoLoginSession;
    /**
     * autoFilled is true while the password box holds the placeholder because of a stored session.
     * sessionSaved gates the delete-key reset that also removes the stored session.
     */
    public boolean autoFilled = false;
    public boolean sessionSaved = false;

    /**
     * The address whose stored session filled the password box, which the email watcher compares
     * against; it stays null until a pick yields both session parts.
     */
    public String selectedAccount = null;

    @Override
    public int getContentViewId() {
        // defaultPassword is set here, so it is ready before initView and before any pick from the
        // list can use it.
        defaultPassword = DecryptUtil.decrypt(getContext().getString(R.string.default_password));
        return R.layout.ixriza_user_email_login;
    }

    @Override
    public void initView(View rootView) {
        usernameLayout = rootView.findViewById(R.id.rlUsername);
        emailEdit = rootView.findViewById(R.id.email_ed);
        passwordEdit = rootView.findViewById(R.id.pwd_ed);

        pwdCheckBox = rootView.findViewById(R.id.cb_pwd);
        // The show-password toggle stays hidden on this screen and is not bound, while the clear
        // icon is bound just below.
        pwdCheckBox.setVisibility(View.GONE);
        clearIcon = rootView.findViewById(R.id.iv_del);

        PasswordFieldHelper.bindClearButton(passwordEdit, clearIcon);
        forgotPwdView = rootView.findViewById(R.id.forgot_pwd_tv);
        registerView = rootView.findViewById(R.id.tv_register);
        pullButton = rootView.findViewById(R.id.ibPull);

        //underline forgot password and register with email text view
        forgotPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        forgotPwdView.getPaint().setAntiAlias(true);
        registerView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        registerView.getPaint().setAntiAlias(true);

        pullButton.setOnClickListener(this);
        forgotPwdView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        // Empties the email box before the watcher is attached; showSavedAccounts may then fill
        // it.
        emailEdit.setText("");

        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A delete key while sessionSaved is set wipes the whole placeholder rather than
                // one character, drops both flags, removes the stored session for the address now
                // in the email box and forgets the selection. Returning false still lets the key
                // reach the box.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (sessionSaved) {
                        passwordEdit.setText("");
                        sessionSaved = false;
                        autoFilled = false;
                        EmailManager.getInstance().removeEmailAutoLoginSession(emailEdit.getText().toString());
                        selectedAccount = null;
                    }
                    passwordEdit.requestFocus();
                }
                return false;
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only after a pick has set selectedAccount. Typing away from that address
                // clears an autofilled placeholder. Typing back to the exact text restores the
                // placeholder and both flags, reusing autoLoginAccount and autoLoginSession from
                // the pick.
                if (selectedAccount != null) {
                    if (!emailEdit.getText().toString().equals(selectedAccount)) {
                        if (autoFilled) {
                            passwordEdit.setText("");
                            sessionSaved = false;
                            autoFilled = false;
                        }
                    } else {
                        passwordEdit.setText(defaultPassword);
                        autoFilled = true;
                        sessionSaved = true;
                    }
                }
            }
        });
        // History is read once here, and the dropdown and its item handler use this same list.
        userList = EmailHistoryHelper.getHistory();
        showSavedAccounts();
    }

    private void showSavedAccounts() {
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        // The dropdown arrow appears whenever any history exists, even when the email box stays
        // empty because a real account is logged in.
        if (userList != null && !userList.isEmpty()) {
            pullButton.setVisibility(View.VISIBLE);
        }
        if (accountInfo == null || accountInfo.isGuest()) {
            if (userList != null && !userList.isEmpty()) {
                // Takes the first entry: with a history of [a@x, b@y], the box starts as a@x with
                // an empty password, since selectedAccount is still null.
                emailEdit.setText(userList.get(0).getName());
            }
        }
    }

    @Override
    public void sendRequest() {
        String email = emailEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();
        // checkLogin returns false when the email or password fails its checks, and then nothing
        // is sent.
        if (!CheckUtil.checkLogin(getContext(), email, pwd)) {
            return;
        }
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        // A login as the account already logged in, matched by name, is refused with a toast.
        if (accountInfo != null && emailEdit.getText().toString().equals(accountInfo.getName())) {
            ToastUtil.showToastLong(getActivity(), R.string.sdk_email_is_logged_in_tooltip);
            return;
        }
        // The session path needs autoFilled and the box to still hold exactly defaultPassword. If
        // extra characters were typed after the placeholder, the text no longer matches and a
        // normal login with that text is sent.
        if (autoFilled && defaultPassword.equals(passwordEdit.getText().toString())) {
            // AutoLogin
            LoginManager.getInstance().verifySessionIdNew(getActivity(), "",
                    emailEdit.getText().toString(), autoLoginAccount, autoLoginSession, true, true, null,
                    new UserApiActionCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            sendButton.start();
                        }

                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            // After a session login succeeds, the history entry is saved with the
                            // stored account value, then the host closes and a game reload is
                            // triggered.
                            EmailHistoryHelper.saveHistory(email, autoLoginAccount);
                            host.finish();
                            EmailManager.getInstance().handleReloadGame();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            sendButton.stop();
                        }
                    });
        } else {
            // normal login
            AppUtil.closeInputMethod(getActivity().getWindow().getDecorView());

            // sessionSaved is set before the request is sent, so a later delete key in the
            // password box clears the box and removes any stored session for the address in the
            // email box.
            sessionSaved = true;
            EmailManager.getInstance().loginWithEmail(getActivity(), email, pwd, new UserApiActionCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    sendButton.start();
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // Unlike the session path, this callback only closes the host; it does not
                    // save history or trigger the reload.
                    host.finish();
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                    // A failed login empties the password box.
                    passwordEdit.setText("");
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    sendButton.stop();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibPull) {
            pullButton.setImageResource(R.drawable.omt_sdk_uc_email_up_arrow);
            // The popup is built on the first tap and reused; later taps only show it again.
            if (userListPopup == null) {
                userListPopup = new UserListPopupWindow(getActivity(), usernameLayout,
                        userList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String selectedUsername = userList.get(position).getName();
                        if (selectedUsername != null) {
                            // Picking the address already in the box leaves the password state
                            // untouched.
                            if (!selectedUsername.equals(emailEdit.getText().toString())) {
                                String loginSession = EmailManager.getInstance().getEmailAutoLoginSession(selectedUsername);
                                if (TextUtils.isEmpty(loginSession)) {
                                    passwordEdit.setText(null);
                                    autoFilled = false;
                                } else {
                                    // Splits on the literal "IxriZa" with limit -1, so empty
                                    // trailing parts are kept. For example, "acc1IxriZas9" gives
                                    // account acc1 and session s9. A value without the separator
                                    // gives only the account and a null session, so no autofill
                                    // happens.
                                    String[] loginParts = loginSession.split("IxriZa", -1);
                                    autoLoginAccount = loginParts[0];
                                    autoLoginSession = loginParts.length > 1 ? loginParts[1] : null;
                                    if (!TextUtils.isEmpty(autoLoginAccount) && !TextUtils.isEmpty(autoLoginSession)) {
                                        // selectedAccount changes only when both parts are
                                        // non-empty; otherwise the box is cleared and any earlier
                                        // selectedAccount stays.
                                        selectedAccount = selectedUsername;
                                        passwordEdit.setText(defaultPassword);
                                        autoFilled = true;
                                        sessionSaved = true;
                                    } else {
                                        passwordEdit.setText(null);
                                        autoFilled = false;
                                    }
                                }
                            }
                        }

                        // Setting the text runs the email watcher. After a full-session pick, the
                        // text equals selectedAccount, so the watcher sets the placeholder and
                        // flags again.
                        emailEdit.setText(userList.get(position).getName());
                        userListPopup.dismiss();
                    }
                });
                userListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        pullButton.setImageResource(R.drawable.omt_sdk_uc_email_down_arrow);
                        // Hides the arrow on dismiss if the history is empty at that moment.
                        if (userList == null || userList.isEmpty()) {
                            pullButton.setVisibility(View.GONE);
                        }
                    }
                });
            }
            userListPopup.showAsDropDown(usernameLayout, 0, 0);
        } else if (v.getId() == forgotPwdView.getId()) {
            String email = emailEdit.getText().toString();
            // The reset dialog starts with whatever is in the email box, possibly empty, and this
            // dialog then closes.
            EmailManager.getInstance().showResetPwdDialog(getActivity(), email);
            host.finish();
        } else if (v.getId() == registerView.getId()) {
            // Registration goes through the start-new-game dialog, and this dialog closes.
            EmailManager.getInstance().showStartNewGameDialog(getActivity());
            host.finish();
        }
    }
}
