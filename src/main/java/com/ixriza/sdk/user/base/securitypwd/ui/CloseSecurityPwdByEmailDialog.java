/*
 * Closes the account's security password using an email verification code. On creation it shows
 * the logged-in email in a hint and requests a code at once. A successful request starts a
 * 60-second countdown that replaces the resend link. A java.util.Timer posts MSG_TICK every second
 * to a handler that holds the dialog only weakly. tickCountdown updates the label, and
 * resetCountdown restores the link when the count ends or the dialog is dismissed. Confirm
 * validates the code with CheckUtil and calls SecurityPwdManager.closeSecurityPwdByEmailVC. Back
 * swaps this dialog for CloseSecurityPwdDialog.
 */
package com.ixriza.sdk.user.base.securitypwd.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.core.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class CloseSecurityPwdByEmailDialog extends BaseDialog implements View.OnClickListener {

    public SendButton btnConfirm;
    public Button btnBack;
    public TextView tvResendEmail;
    public TextView tvCountdown;
    public String resendText;
    public EditText etSecurityPwd;

    public static CloseSecurityPwdByEmailDialog create(Activity activity) {
        return new CloseSecurityPwdByEmailDialog(activity);
    }

    public CloseSecurityPwdByEmailDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.ixriza_close_security_pwd_by_email;
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(getContext().getString(R.string.sdk_close_security_pwd_title));

        resendText = getContext().getString(R.string.sdk_resend_linkbutton);

        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        String email = accountInfo != null ? accountInfo.getEmail() : "";
        String text = StringUtil.documentReplace(getContext().getString(R.string.sdk_close_security_pwd_by_email_hint), email);
        TextView tvClosePwdByEmailHint = (TextView) findViewById(R.id.close_security_pwd_by_email_hint);
        tvClosePwdByEmailHint.setText(text);

        etSecurityPwd = (EditText) findViewById(R.id.security_pwd);
        tvResendEmail = (TextView) findViewById(R.id.resend_security_pwd_email);
        tvResendEmail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvCountdown = (TextView) findViewById(R.id.countdown_resend_security_pwd_email);
        btnConfirm = (SendButton) findViewById(R.id.confirm_btn);
        btnBack = (Button) findViewById(R.id.back_btn);

        tvResendEmail.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // Back-key and outside-touch cancelling are turned off, so the dialog closes only through
        // dismiss: the close icon, Back, or a successful confirm.
        setCancelable(false);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // German gets smaller text sizes for the code field, the resend link and the countdown
        // label.
        if (IxriZaCore.getGameLanguage() == IxriZaLanguage.DEUTSCH) {
            etSecurityPwd.setTextSize(12f);
            tvResendEmail.setTextSize(11f);
            tvCountdown.setTextSize(11f);
        }

        // The resend link stays visible until the first code request succeeds, so a failed request
        // still leaves a way to retry.
        tvResendEmail.setVisibility(View.VISIBLE);
        tvCountdown.setVisibility(View.GONE);
        requestSecurityPwdEmail();
    }

    /**
     * Worked countdown: remainingSeconds starts at 60 and the first tick fires at delay 0. The
     * ticks show "(60)" down to "(1)", decrementing after each one, and the 61st tick finds 0 and
     * calls resetCountdown, about 60 seconds in all.
     */
    public static final int COUNTDOWN_SECONDS = 60;
    public static final int TICK_INTERVAL_MS = 1000;
    public static final int MSG_TICK = 1;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * dialog, so ticks run there and not on the Timer's own thread.
     */
    public Handler countDownHandler = new CountDownTimerHandler(this);

    public Timer countdownTimer;
    public int remainingSeconds = COUNTDOWN_SECONDS;
    public boolean counting = false;

    /**
     * The countdown is reset on every dismiss, so the timer and pending ticks do not outlive the
     * dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        resetCountdown();
    }

    /**
     * counting is cleared first, so a tick already taken from the queue is dropped by the
     * handler's check. A cancelled Timer cannot be rescheduled, which is why startCountdown
     * creates a new one each time.
     */
    private void resetCountdown() {
        counting = false;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countDownHandler != null) {
            countDownHandler.removeMessages(MSG_TICK);
        }
        tvResendEmail.setVisibility(View.VISIBLE);
        tvCountdown.setVisibility(View.GONE);
        remainingSeconds = COUNTDOWN_SECONDS;
    }

    /**
     * Used both on creation and for the resend link. Only success is handled here, and a repeated
     * success restarts the countdown from 60.
     */
    private void requestSecurityPwdEmail() {
        SecurityPwdManager.getInstance().getSecurityPwdEmailVC(activity, new UserApiActionCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                startCountdown();
            }
        });
    }

    /**
     * Resetting first cancels any running timer, so two timers never tick against the same
     * remainingSeconds.
     */
    private void startCountdown() {
        resetCountdown();
        counting = true;
        countdownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                countDownHandler.sendEmptyMessage(MSG_TICK);
            }
        };
        countdownTimer.schedule(timerTask, 0, TICK_INTERVAL_MS);
        tvResendEmail.setVisibility(View.GONE);
        tvCountdown.setVisibility(View.VISIBLE);
    }

    /**
     * The visibility checks re-assert the counting state on every tick. Once remainingSeconds
     * reaches 0, or counting is false, the else branch restores the resend link.
     */
    private void tickCountdown() {
        if (counting && remainingSeconds > 0) {
            if (tvResendEmail.getVisibility() != View.GONE) {
                tvResendEmail.setVisibility(View.GONE);
            }
            if (tvCountdown.getVisibility() != View.VISIBLE) {
                tvCountdown.setVisibility(View.VISIBLE);
            }
            tvCountdown.setText(resendText + " (" + remainingSeconds + ")");
            remainingSeconds--;
        } else {
            resetCountdown();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.resend_security_pwd_email) {
            requestSecurityPwdEmail();
        } else if (v.getId() == R.id.confirm_btn) {
            if (getWindow() != null && getWindow().getDecorView() != null) {
                AppUtil.closeInputMethod(getWindow().getDecorView());
            }
            String pwd = etSecurityPwd.getText().toString();
            // Only 1 leads to the server call, and -1 only logs a client-side event. Any other
            // result does nothing here.
            int result = CheckUtil.checkSecurityPwdVerifyCode(getContext(), pwd);
            if (result == 1) {
                SecurityPwdManager.getInstance().closeSecurityPwdByEmailVC(activity, pwd, new UserApiActionCallback() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        btnConfirm.stop();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        btnConfirm.start();
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        CloseSecurityPwdByEmailDialog.this.dismiss();
                    }
                });
            } else if (result == -1) {
                UserEventReportManager.getInstance().logSecurityCodeCloseByMailByClient(1);
            }
        } else if (v.getId() == R.id.back_btn) {
            // The password dialog is shown before this one is dismissed, so one of the two dialogs
            // is always on screen.
            CloseSecurityPwdDialog.create(activity).show();
            dismiss();
        }
    }

    public static class CountDownTimerHandler extends Handler {
        private WeakReference<CloseSecurityPwdByEmailDialog> closeSecurityPwdByEmailDialogRef;

        public CountDownTimerHandler(CloseSecurityPwdByEmailDialog closeSecurityPwdByEmailDialog) {
            super();
            this.closeSecurityPwdByEmailDialogRef = new WeakReference<>(closeSecurityPwdByEmailDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            CloseSecurityPwdByEmailDialog closeSecurityPwdByEmailDialog = closeSecurityPwdByEmailDialogRef.get();
            // A collected dialog, or one that has stopped counting, ignores late ticks.
            if (null == closeSecurityPwdByEmailDialog || !closeSecurityPwdByEmailDialog.counting) {
                return;
            }
            switch (msg.what) {
                case MSG_TICK:
                    closeSecurityPwdByEmailDialog.tickCountdown();
                    break;
                default:
                    break;
            }
        }
    }
}
