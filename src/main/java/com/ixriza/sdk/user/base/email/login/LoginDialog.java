/*
 * Shows an email and password form, checks the input with CheckUtil, and asks EmailManager to log
 * in, passing isReload through. The send button runs from the callback's start to its completion.
 * A drop-down of past accounts fills in the email field. The sign-up, forgot password and
 * other-login links each open their next step before this dialog closes. The account list is read
 * when the dialog is created, to show or hide the drop-down button, and read again on each click
 * of that button.
 */
package com.ixriza.sdk.user.base.email.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.OnLoginListener;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.SimpleUserCallback;
import com.ixriza.sdk.user.base.UserCallbackManager;
import com.ixriza.sdk.user.base.email.EmailManager;
import com.ixriza.sdk.user.base.email.other.ForgetPasswordDialog;
import com.ixriza.sdk.user.base.email.register.SignUpDialog;
import com.ixriza.sdk.user.base.email.userlist.UserListInfo;
import com.ixriza.sdk.user.base.email.userlist.UserListManager;
import com.ixriza.sdk.user.base.email.userlist.UserListPopupWindow;
import com.ixriza.sdk.user.base.event.JumpToThirdPartyLoginActivityEvent;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.utils.TelephoneUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Email login of the game login. Not cancelable: it leads on to sign-up, forgot password or the
 * other login ways. A failed login is told to the game's login listener; the dialog stays open.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Handed unchanged to EmailManager.loginWithEmail on every login attempt; this dialog does not
     * read it otherwise.
     */
    private final boolean isReload;
    private EditText etEmail;
    private EditText etPassword;
    private SendButton btnDone;
    private View rlUsername;
    /**
     * Built anew on every drop-down click, so the item handler always dismisses the popup that was
     * shown last.
     */
    private UserListPopupWindow userListPopup;

    public static LoginDialog create(Activity activity, boolean isReload) {
        return new LoginDialog(activity, isReload);
    }

    public LoginDialog(Activity activity, boolean isReload) {
        super(activity);
        this.isReload = isReload;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_user_login_email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close it; only a successful login or one of the
        // three links dismisses it.
        setCancelable(false);
        TextView ivTitle = findViewById(R.id.ivTitle);
        ivTitle.setText(activity.getString(R.string.sdk_login_email_title));
        rlUsername = findViewById(R.id.rlUsername);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnDone = findViewById(R.id.btnDone);
        ImageButton ibPull = findViewById(R.id.ibPull);
        List<UserListInfo> userList = UserListManager.getUserList();
        // Without saved accounts the drop-down button is hidden. The list is read only here, so
        // accounts saved later do not show the button until the dialog is created again.
        ibPull.setVisibility(userList == null || userList.isEmpty() ? View.GONE : View.VISIBLE);
        ibPull.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        findViewById(R.id.tvForgetPwd).setOnClickListener(this);
        findViewById(R.id.tvSignUp).setOnClickListener(this);
        findViewById(R.id.tvOtherLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnDone) {
            // The keyboard is closed first, even when the check below then rejects the input.
            TelephoneUtil.closeInput(getWindow().getDecorView());
            String email = etEmail.getText().toString();
            String password = etPassword.getText().toString();
            // CheckUtil decides whether the email and password may be sent; when it returns false
            // nothing is requested and both fields stay as typed.
            if (!CheckUtil.checkLogin(getContext(), email, password)) {
                return;
            }
            EmailManager.getInstance().loginWithEmail(activity, email, password, isReload, new SimpleUserCallback() {
                // A new callback object is made per click, so this flag starts false for each
                // attempt.
                private boolean succeeded;

                @Override
                public void onStart() {
                    btnDone.start();
                }

                @Override
                public void onSuccess() {
                    succeeded = true;
                    dismiss();
                }

                @Override
                public void onComplete() {
                    btnDone.stop();
                    // onComplete reads the flag that onSuccess sets. A failed attempt clears the
                    // password and tells the game's login listener, if one is registered; a
                    // success has already dismissed the dialog, so nothing more is done.
                    if (!succeeded) {
                        etPassword.setText("");
                        OnLoginListener onLoginListener = UserCallbackManager.getInstance().getOnLoginListener();
                        if (onLoginListener != null) {
                            onLoginListener.onLoginFailed();
                        }
                    }
                }
            });
        } else if (id == R.id.ibPull) {
            final List<UserListInfo> userList = UserListManager.getUserList();
            // Checked again because the list may have changed since the button was shown.
            if (userList == null || userList.isEmpty()) {
                return;
            }
            userListPopup = new UserListPopupWindow(activity, rlUsername, userList, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    // The entry's name goes into the email field, and any typed password is
                    // cleared so it is not sent with a different account.
                    etEmail.setText(userList.get(position).getName());
                    etPassword.setText("");
                    userListPopup.dismiss();
                }
            });
            userListPopup.showAsDropDown(rlUsername, 0, 0);
        } else if (id == R.id.tvForgetPwd) {
            // The next dialog is shown before this one is dismissed, with TYPE_LOGIN as its type.
            ForgetPasswordDialog.create(activity, ForgetPasswordDialog.TYPE_LOGIN).show();
            dismiss();
        } else if (id == R.id.tvSignUp) {
            SignUpDialog.create(activity).show();
            dismiss();
        } else if (id == R.id.tvOtherLogin) {
            // The other login ways are reached by an EventBus event rather than a dialog, so
            // opening them is left to whatever subscribes to it.
            EventBus.getDefault().post(new JumpToThirdPartyLoginActivityEvent(true));
            dismiss();
        }
    }
}
