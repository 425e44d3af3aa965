/*
 * Lets the user enter the verification code mailed to mEmail and a new password twice, then hands
 * them with the done button to EmailManager.resetPassword. A java.util.Timer ticks every second on
 * its own thread. Each tick posts message 1 to a Handler, which calls countDown on the handler's
 * thread, so the views are changed there. countDown shows the resend label with the seconds left,
 * then stops the timer, resets the counter and swaps the countdown text for the resend link. A
 * successful resend hides the link and starts a new count, and dismiss cancels the timer.
 */
package com.ixriza.sdk.user.base.email.other;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.SimpleUserCallback;
import com.ixriza.sdk.user.base.email.EmailManager;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.util.ViewUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.utils.TelephoneUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Period between ticks in milliseconds.
     */
    private static final int COUNT_DOWN_TIME = 1000;
    /**
     * Starting count; at one tick per second the resend link comes back after about a minute.
     */
    private final int OVERTIME = 60;
    private Handler mHandler;
    private Timer mTimer;
    /**
     * Seconds left; changed only inside countDown.
     */
    private int mCountDown = OVERTIME;
    private String resend;
    /**
     * Used only to rebuild ForgetPasswordDialog with the same type from the back button.
     */
    private int forgetPwdType;


    private TextView tvCountDown;
    private TextView tvResend;

    private EditText etNewPassword;
    private EditText etReNewPassword;
    private EditText etVCode;
    private Button btnBack;

    private SendButton btnDone;

    private String mEmail;

    public static ResetPasswordDialog create(Activity activity,String email ,int type) {
        return new ResetPasswordDialog(activity,email, type);
    }

    public ResetPasswordDialog(Activity activity, String email ,int type) {
        super(activity);
        this.mEmail = email;
        this.forgetPwdType = type;
        // The no-argument Handler binds to the looper of the thread that constructs the dialog. It
        // holds the dialog weakly.
        mHandler = new CountDownTimerHandler(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_user_reset_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Read once; countDown prefixes it to the remaining seconds.
        resend = activity.getString(R.string.sdk_resend_linkbutton);
        etNewPassword = findViewById(R.id.etNewPassword);
        ViewUtil.disableCopyAndPaste(etNewPassword);
        etReNewPassword = findViewById(R.id.etReNewPassword);
        ViewUtil.disableCopyAndPaste(etReNewPassword);
        etVCode = findViewById(R.id.etVCode);
        tvCountDown = findViewById(R.id.tvCountDown);
        tvResend = findViewById(R.id.tvResend);
        tvResend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        btnDone = findViewById(R.id.btnDone);
        btnBack = findViewById(R.id.btnback);
        TextView ivTitle = findViewById(R.id.ivTitle);
        ivTitle.setText(activity.getString(R.string.sdk_reset_password_title));
        // For German the fields and labels get smaller text sizes; setTextSize(float) takes sp
        // units.
        if (IxriZaGame.LANGUAGE == IxriZaLanguage.DEUTSCH) {
            etVCode.setTextSize(12);
            etNewPassword.setTextSize(12);
            etReNewPassword.setTextSize(12);
            tvCountDown.setTextSize(11);
            tvResend.setTextSize(11);
        }

        tvResend.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // The first countdown starts as soon as the dialog is created.
        createTimer();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvResend) {
            // Only onSuccess restarts the countdown, so after a failed resend the link stays
            // visible. mCountDown was reset to OVERTIME when the last count ended, so the new
            // count starts again at 60.
            EmailManager.getInstance().sendVerifyCodeToEmail(activity, mEmail, new SimpleUserCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    startCountDown();
                }
            });
        } else if (view.getId() == R.id.btnDone) {
            TelephoneUtil.closeInput(getWindow().getDecorView());
            String newPwd = etNewPassword.getText().toString();
            String reNewPwd = etReNewPassword.getText().toString();
            String vCode = etVCode.getText().toString();
            if (!CheckUtil.checkVerifyCode(getContext(), newPwd, reNewPwd, vCode)) {
                return;
            }
            // Reached only after CheckUtil.checkVerifyCode accepts the two password entries and
            // the code.
            EmailManager.getInstance().resetPassword(activity, mEmail, vCode, newPwd, btnDone);
        } else if(view.getId() == btnBack.getId()){
            // The overriding dismiss below also cancels the timer, so leaving this way stops the
            // ticks.
            ForgetPasswordDialog.create(activity,forgetPwdType).show();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public void startCountDown() {
        tvResend.setVisibility(View.GONE);
        tvCountDown.setVisibility(View.VISIBLE);
        createTimer();
    }

    /**
     * A cancelled Timer cannot be scheduled again, so each start builds a new one. Cancelling the
     * old one first keeps two timers from both posting ticks, which would make the count drop two
     * per second.
     */
    private void createTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Message 1 drives one count-down step on the main thread
                mHandler.sendEmptyMessage(1);
            }
        };
        // Zero delay makes the first tick immediate, so the count appears at once.
        mTimer.schedule(timerTask, 0, COUNT_DOWN_TIME);
    }

    /**
     * Example: the first tick shows "(60)" and leaves 59, and the sixtieth shows "(1)" and leaves
     * 0. The sixty-first takes the else branch, cancelling the timer, restoring 60 and showing the
     * resend link.
     */
    private void countDown() {
        if (mCountDown > 0) {
            tvCountDown.setText(resend + "(" + mCountDown + ")");
            mCountDown--;
        } else {
            mTimer.cancel();
            mCountDown = OVERTIME;
            tvCountDown.setVisibility(View.GONE);
            tvResend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so it keeps no hidden reference to the outer dialog. Messages still queued after the
     * dialog goes away do not keep it reachable through the handler.
     */
    private static class CountDownTimerHandler extends Handler {

        private WeakReference<ResetPasswordDialog> mRefs;

        public CountDownTimerHandler(ResetPasswordDialog dialog) {
            mRefs = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            ResetPasswordDialog dialog = mRefs.get();
            // Messages that arrive after the dialog has been collected are dropped.
            if (dialog == null) {
                return;
            }
            if (msg.what == 1) {
                dialog.countDown();
            }
        }
    }
}
