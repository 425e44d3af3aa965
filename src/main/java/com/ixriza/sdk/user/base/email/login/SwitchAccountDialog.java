/*
 * Checks an email and password and refuses the email of the account already logged in. It then
 * either checks a saved session through SessionIdManager or logs in by password through
 * EmailManager with reload set. pick is the only place that sets the three session fields:
 * choosing a history entry stores its user id and session id and fills in the placeholder
 * password. The session path is therefore taken only when both the email and the placeholder still
 * match at submit time. Unlike the login dialog, this one stays cancelable, and a failure only
 * stops the button.
 */
package com.ixriza.sdk.user.base.email.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.BaseUserCache;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.SessionIdManager;
import com.ixriza.sdk.user.base.SimpleUserCallback;
import com.ixriza.sdk.user.base.email.EmailManager;
import com.ixriza.sdk.user.base.email.other.ForgetPasswordDialog;
import com.ixriza.sdk.user.base.email.userlist.UserListInfo;
import com.ixriza.sdk.user.base.email.userlist.UserListManager;
import com.ixriza.sdk.user.base.email.userlist.UserListPopupWindow;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.utils.TelephoneUtil;
import com.ixriza.sdk.utils.ToastUtil;

import java.util.List;

/**
 * Switches the game to another email account and reloads it. An account picked from the login
 * history whose session is still saved logs in by that session, with a placeholder password.
 */
public class SwitchAccountDialog extends BaseDialog implements View.OnClickListener {

    private EditText etEmail;
    private EditText etPassword;
    private SendButton btnDone;
    private View rlUsername;
    private UserListPopupWindow userListPopup;
    /**
     * Set only by pick when the picked email has a well-formed saved session, and null otherwise,
     * so an email typed by hand never takes the session path.
     */
    private String sessionEmail;
    /**
     * This field and sessionId hold the two halves of the saved session for sessionEmail; they are
     * read only when sessionEmail matches.
     */
    private String sessionUserId;
    private String sessionId;

    public static SwitchAccountDialog create(Activity activity) {
        return new SwitchAccountDialog(activity);
    }

    public SwitchAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_user_switch_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView ivTitle = findViewById(R.id.ivTitle);
        ivTitle.setText(activity.getString(R.string.sdk_switch_account_title));
        rlUsername = findViewById(R.id.rlUsername);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnDone = findViewById(R.id.btnDone);
        ImageButton ibPull = findViewById(R.id.ibPull);
        List<UserListInfo> userList = UserListManager.getUserList();
        ibPull.setVisibility(userList == null || userList.isEmpty() ? View.GONE : View.VISIBLE);
        ibPull.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        findViewById(R.id.tvForgetPwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnDone) {
            TelephoneUtil.closeInput(getWindow().getDecorView());
            String email = etEmail.getText().toString();
            String password = etPassword.getText().toString();
            if (!CheckUtil.checkLogin(getContext(), email, password)) {
                return;
            }
            AccountInfo accountInfo = AccountManager.getInstance().getCurrentLoginAccount();
            // The typed email is compared with the current account's name; switching to the same
            // email stops here with a toast and sends no request.
            if (accountInfo != null && email.equals(accountInfo.getName())) {
                ToastUtil.showToastShort(activity, R.string.sdk_email_is_logged_in_tooltip);
                return;
            }
            // Example: picking a history email whose saved session is "42IxriZaabc" sets
            // sessionUserId to "42", sessionId to "abc" and fills in the placeholder text.
            // Submitting both fields unchanged checks that session instead of sending the
            // placeholder as a password; editing either field falls through to the password login.
            if (email.equals(sessionEmail) && password.equals(activity.getString(R.string.uc_default_password))) {
                // The button, this dialog and the password field are handed over together with
                // false, and this click ends here.
                SessionIdManager.getInstance().checkAccountSessionId(activity, email, sessionUserId, sessionId,
                        btnDone, this, etPassword, false);
                return;
            }
            // true is the reload flag, since a switch reloads the game. Only success dismisses the
            // dialog, and the button stops on completion either way.
            EmailManager.getInstance().loginWithEmail(activity, email, password, true, new SimpleUserCallback() {
                @Override
                public void onStart() {
                    btnDone.start();
                }

                @Override
                public void onSuccess() {
                    dismiss();
                }

                @Override
                public void onComplete() {
                    btnDone.stop();
                }
            });
        } else if (id == R.id.ibPull) {
            final List<UserListInfo> userList = UserListManager.getUserList();
            if (userList == null || userList.isEmpty()) {
                return;
            }
            userListPopup = new UserListPopupWindow(activity, rlUsername, userList, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    // pick is used rather than a plain setText, so the session fields are
                    // refreshed for the chosen email.
                    pick(userList.get(position).getName());
                    userListPopup.dismiss();
                }
            });
            userListPopup.showAsDropDown(rlUsername, 0, 0);
        } else if (id == R.id.tvForgetPwd) {
            ForgetPasswordDialog.create(activity, ForgetPasswordDialog.TYPE_SWITCH).show();
            dismiss();
        }
    }

    /**
     * Fills in a history email; with its session saved ("userId" + "IxriZa" + "sessionId") the
     * placeholder password stands for it.
     */
    private void pick(String email) {
        etEmail.setText(email);
        etPassword.setText("");
        // Cleared first, so a session from an earlier pick never stays paired with this email.
        sessionEmail = null;
        String session = BaseUserCache.getInstance().getEmailAutoLoginSession(email);
        if (!TextUtils.isEmpty(session)) {
            String[] parts = session.split("IxriZa");
            // A session that does not split into exactly two non-empty parts (for example one with
            // no separator) is unusable. It is removed from the cache so it is not tried again,
            // and the password field stays empty.
            if (parts.length == 2 && !TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
                sessionEmail = email;
                sessionUserId = parts[0];
                sessionId = parts[1];
                etPassword.setText(activity.getString(R.string.uc_default_password));
            } else {
                BaseUserCache.getInstance().removeEmailAutoLoginSession(email);
            }
        }
    }
}
