package com.ixriza.sdk.user.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.email.dialog.EmailDialog;
import com.ixriza.sdk.user.email.dialog.ResetPasswordDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.PassportRoutes;
import server.StandInServer;

/** The v2 email screens end to end: a new game's email sign-up, and a forgotten password reset. */
@RunWith(RobolectricTestRunner.class)
public class EmailDialogTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForApp();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds, with the main looper idled each round
        // so that HTTP answers are delivered.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Calls EmailManager.loginWithEmail and tells how it ended. */
    private static String login(Activity activity, String email, String password) throws InterruptedException {
        final List<String> heard = new ArrayList<>();
        EmailManager.getInstance().loginWithEmail(activity, email, password, new UserApiActionCallback() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailed() {
                heard.add("failed");
            }
        });
        waitFor(() -> !heard.isEmpty());
        // Only the first callback counts, so a later onComplete or a duplicate does not change the
        // result.
        return heard.get(0);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeMailedToTheAddress() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        IxriZaCore.init(game);
        final List<String> registered = new ArrayList<>();
        // Only onComplete is overridden, so the wait ends whether the registration succeeds or
        // fails.
        EmailManager.getInstance().registerWithEmail(game, "bo@example.com", "oldpass1", "", new UserApiActionCallback() {
            @Override
            public void onComplete() {
                registered.add("done");
            }
        });
        waitFor(() -> !registered.isEmpty());
        // Clearing the logged-in account makes the reset run as it would for a logged-out player.
        AccountManager.getInstance().setLoginedAccount(null);

        EmailManager.getInstance().showResetPwdDialog(game, "bo@example.com");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResetPasswordDialog dialog = Robolectric.buildActivity(ResetPasswordDialog.class, intent).setup().get();
        // The reset screen opens with the given address already filled in.
        assertEquals("bo@example.com", ((EditText) dialog.findViewById(R.id.etEmail)).getText().toString());
        dialog.findViewById(R.id.btnSend).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The code is read from the server after the send alert appears; the alert's positive
        // button then dismisses it.
        String code = PassportRoutes.code("bo@example.com");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) dialog.findViewById(R.id.etVCode)).setText(code);
        ((EditText) dialog.findViewById(R.id.etPwd)).setText("newpass1");
        ((EditText) dialog.findViewById(R.id.etPwdConfirm)).setText("newpass1");
        // The second click on the same button submits the code and the new password, and the
        // screen finishing marks success.
        dialog.findViewById(R.id.btnSend).performClick();
        waitFor(dialog::isFinishing);

        // The old password must now fail and the new one must log in.
        assertEquals("failed", login(game, "bo@example.com", "oldpass1"));
        assertEquals("success", login(game, "bo@example.com", "newpass1"));
    }

    @Test
    public void aNewEmailSignsUpWithTheCodeMailedToIt() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        IxriZaCore.init(game);
        EmailManager.getInstance().showStartNewGameDialog(game);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EmailDialog dialog = Robolectric.buildActivity(EmailDialog.class, intent).setup().get();
        ((EditText) dialog.findViewById(R.id.etEmail)).setText("cy@example.com");
        dialog.findViewById(R.id.btnSend).performClick();
        // After the first send, the screen moves on to its password step; both the new field and
        // the code on the server are needed before going on.
        waitFor(() -> dialog.findViewById(R.id.etPwd) != null && PassportRoutes.code("cy@example.com") != null);

        ((EditText) dialog.findViewById(R.id.etPwd)).setText("secret12");
        ((EditText) dialog.findViewById(R.id.etPwdConfirm)).setText("secret12");
        ((EditText) dialog.findViewById(R.id.etVCode)).setText(PassportRoutes.code("cy@example.com"));
        dialog.findViewById(R.id.btnSend).performClick();
        waitFor(dialog::isFinishing);
        // A finished sign-up leaves the new address as the logged-in account.
        assertEquals("cy@example.com", AccountManager.getInstance().getLoginedAccount().getEmail());
    }
}
