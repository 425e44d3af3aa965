/*
 * Signs in with another email account, either by typing an email and password or by picking a
 * remembered email whose cached session allows login without the real password. Picking from the
 * history popup looks up that email's cached session, splits it into a user id and token, and puts
 * a placeholder password into the field. The fields autoLogin, passwordFilled and selectedEmail
 * record that state. The email watcher and the password key listener keep the flags in step as
 * either field is edited. sendRequest uses the cached session when autoLogin is on and the
 * placeholder is still in the field, and a normal email login otherwise.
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
import com.ixriza.sdk.user.email.emaillist.EmailHistoryHelper;
import com.ixriza.sdk.user.base.email.userlist.UserListInfo;
import com.ixriza.sdk.user.email.emaillist.UserListPopupWindow;
import com.ixriza.sdk.user.email.helper.PasswordFieldHelper;

import java.util.List;

public class SwitchFragment extends BaseEmailFragment implements View.OnClickListener{

    public EditText emailEdit;
    public EditText pwdEdit;

    public TextView forgotPwdView;
    public ImageView clearView;
    public CheckBox showPwdCheck;

    public RelativeLayout usernameLayout;

    public ImageButton pullButton;
    public UserListPopupWindow userListPopup;
    public List<UserListInfo> userList;

    /**
     * Filled from a cached session when an email is picked, and sent to verifySessionIdNew in
     * place of a password.
     */
    public String sessionToken;
    public String sessionUserId;
    /**
     * Placeholder put into the password field for session login; sendRequest compares the field
     * against it to choose the login path.
     */
    public String defaultPassword;
    /**
     * autoLogin means the cached session should be used; passwordFilled means a delete key should
     * wipe the whole field; selectedEmail is the email whose session filled the placeholder, or
     * null.
     */
    public boolean autoLogin = false;
    public boolean passwordFilled = false;
    public String selectedEmail = null;

    @Override
    public int getContentViewId() {
        // defaultPassword is set as a side effect here, so it exists only once the layout id has
        // been asked for.
        defaultPassword = DecryptUtil.decrypt(getString(R.string.default_password));
        return R.layout.ixriza_user_email_swtich_account;
    }

    @Override
    public void initView(View contentView) {
        usernameLayout = (RelativeLayout)contentView.findViewById(R.id.rlUsername);
        emailEdit = (EditText) contentView.findViewById(R.id.email_ed);
        pwdEdit = (EditText) contentView.findViewById(R.id.pwd_ed);

        showPwdCheck = (CheckBox) contentView.findViewById(R.id.cb_pwd);
        // With the toggle hidden, this screen offers no way to show the password text.
        showPwdCheck.setVisibility(View.GONE);
        clearView = (ImageView) contentView.findViewById(R.id.iv_del);
        PasswordFieldHelper.bindClearButton(pwdEdit, clearView);

        forgotPwdView = (TextView) contentView.findViewById(R.id.forgot_pwd_tv);
        pullButton = (ImageButton) contentView.findViewById(R.id.ibPull);

        // setFlags replaces every paint flag, so underline and anti-alias are set together.
        forgotPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        forgotPwdView.getPaint().setAntiAlias(true);
        pullButton.setOnClickListener(this);
        forgotPwdView.setOnClickListener(this);

        // This runs before the watcher below is attached, so it does not trigger the autoLogin
        // logic.
        emailEdit.setText("");

        pwdEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both key down and key up; the first call clears passwordFilled,
                // so the second only requests focus. Returning false lets the field still handle
                // the delete.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Deleting a prefilled placeholder password drops the cached session
                    if (passwordFilled) {
                        pwdEdit.setText("");
                        passwordFilled = false;
                        autoLogin = false;

                        // The session is dropped for whatever email is currently typed, so picking
                        // that email again later finds no cache and leaves the password empty.
                        EmailManager.getInstance().removeEmailAutoLoginSession(emailEdit.getText().toString());
                        selectedEmail = null;
                    }
                    pwdEdit.requestFocus();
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
                // This acts only after an email with a usable session was picked. Typing back
                // exactly that email restores the placeholder. Any other text clears the field,
                // but only when autoLogin was on, so a password the user typed survives edits to
                // the email.
                if (selectedEmail != null) {
                    if (emailEdit.getText().toString().equals(selectedEmail)) {
                        pwdEdit.setText(defaultPassword);
                        autoLogin = true;
                        passwordFilled = true;
                    }
                    else {
                        if (autoLogin) {
                            pwdEdit.setText("");
                            passwordFilled = false;
                            autoLogin = false;
                        }
                    }
                }
            }
        });

        // The history list is read once, and the popup built later shares this same list.
        userList = EmailHistoryHelper.getUserList();
        updateAccountView();
    }

    @Override
    public void sendRequest() {
        final String userNameStr = emailEdit.getText().toString();
        final String passwordStr = pwdEdit.getText().toString();

        if (!CheckUtil.checkLogin(getContext(), userNameStr, passwordStr)) {
            return;
        }

        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        // Submitting the email of the account already signed in shows a toast and sends nothing.
        if (accountInfo != null && emailEdit.getText().toString().equals(accountInfo.getName())) {
            ToastUtil.showToastLong(getActivity(), R.string.sdk_email_is_logged_in_tooltip);
            return;
        }

        // Both conditions are needed: if the field no longer holds the exact placeholder, the
        // typed text goes through normal login even with autoLogin set.
        if (autoLogin && defaultPassword.equals(pwdEdit.getText().toString())) {
            LoginManager.getInstance().verifySessionIdNew(getActivity(), "", emailEdit.getText().toString(),
                    sessionUserId, sessionToken, true, true, null,
                    new UserApiActionCallback() {

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            sendButton.stop();
                        }

                        @Override
                        public void onFailed() {
                            super.onFailed();
                            // After this the field no longer matches the placeholder, so the next
                            // submit takes the normal login path even though autoLogin stays set.
                            pwdEdit.setText("");
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            sendButton.start();
                        }

                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            // The email is saved to history with the cached user id, the host is
                            // finished, and then the game reload is requested.
                            EmailHistoryHelper.saveUser(userNameStr, sessionUserId);
                            host.finish();
                            EmailManager.getInstance().handleReloadGame();
                        }
                    });
        }
        else {
            AppUtil.closeInputMethod(getActivity().getWindow().getDecorView());
            // Marked filled before logging in, so a later delete key wipes the whole field and
            // removes any session cached for this email.
            passwordFilled = true;
            EmailManager.getInstance().loginWithEmail(
                    getActivity(),
                    userNameStr,
                    passwordStr,
                    new UserApiActionCallback() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            sendButton.stop();
                        }

                        @Override
                        public void onFailed() {
                            super.onFailed();
                            pwdEdit.setText("");
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            sendButton.start();
                        }

                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            host.finish();
                        }
                    }
            );
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibPull) {
            pullButton.setImageResource(R.drawable.omt_sdk_uc_email_up_arrow);

            // The popup is built on the first click and reused, so its click and dismiss listeners
            // are attached only once.
            if (userListPopup == null) {
                userListPopup =  new UserListPopupWindow(getActivity(), usernameLayout, userList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String userEmail = userList.get(position).getName();
                        // Picking the email already in the field skips the session lookup and
                        // keeps the current password state.
                        if (userEmail != null && userEmail.equals(emailEdit.getText().toString()) == false) {
                            String cacheSession = EmailManager.getInstance().getEmailAutoLoginSession(userEmail);
                            // With no cached session the field is emptied and autoLogin cleared,
                            // so the user must type a password.
                            if (TextUtils.isEmpty(cacheSession)) {
                                pwdEdit.setText(null);
                                autoLogin = false;
                            }
                            else {
                                try {
                                    // The cached value is split on the literal "IxriZa". For
                                    // example, "123OneMTabc" gives user id "123" and token "abc".
                                    // With no separator, index [1] throws, and the cached entry is
                                    // removed.
                                    sessionUserId = cacheSession.split("IxriZa")[0];
                                    sessionToken = cacheSession.split("IxriZa")[1];
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                    EmailManager.getInstance().removeEmailAutoLoginSession(userEmail);
                                }

                                // The placeholder is used only when both parts are non-empty;
                                // otherwise the field is emptied and autoLogin cleared.
                                if (!TextUtils.isEmpty(sessionUserId) && !TextUtils.isEmpty(sessionToken)) {
                                    // selectedEmail is set before the email text changes below, so
                                    // the watcher sees a match and keeps the placeholder.
                                    selectedEmail = userEmail;
                                    pwdEdit.setText(defaultPassword);
                                    autoLogin = true;
                                    passwordFilled = true;
                                }
                                else {
                                    pwdEdit.setText(null);
                                    autoLogin = false;
                                }
                            }
                        }
                        // Setting the text runs the email watcher, which acts only when
                        // selectedEmail is set.
                        emailEdit.setText(userList.get(position).getName());
                        userListPopup.dismiss();
                    }
                });
                userListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        pullButton.setImageResource(R.drawable.omt_sdk_uc_email_down_arrow);
                        // When the history is empty or null, the pull button is hidden once the
                        // popup closes.
                        if (userList == null || userList.isEmpty()) {
                            pullButton.setVisibility(View.GONE);
                        }
                    }
                });
            }
            userListPopup.showAsDropDown(usernameLayout, 0, 0);
        }
        else if (view.getId() == forgotPwdView.getId()) {
            // The reset dialog opens for whatever is in the email field, with no check here, and
            // then the host is finished.
            String email = emailEdit.getText().toString();
            EmailManager.getInstance().showResetPwdDialog(getActivity(), email);
            host.finish();
        }
    }

    /**
     * The pull button is shown only when history has entries. The first history email is prefilled
     * only when no account is signed in or the account is a guest. selectedEmail is still null at
     * this point, so the watcher leaves the password alone.
     */
    private void updateAccountView() {
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (userList != null && !userList.isEmpty()) {
            pullButton.setVisibility(View.VISIBLE);
        }
        if (accountInfo == null || accountInfo.isGuest()) {
            if (userList != null && !userList.isEmpty()) {
                emailEdit.setText(userList.get(0).getName());
            }
        }
    }
}
