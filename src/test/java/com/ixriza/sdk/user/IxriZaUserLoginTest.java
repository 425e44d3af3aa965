/*
 * Runs the game's login through IxriZaUser and its dialogs under Robolectric, against
 * StandInServer's account routes. AccountTests supplies the fresh install, relaunches, click and
 * type helpers, request counting and waiting, and the Lua listener, whose calls and logins lists
 * record what the game is told. setUp logs in a guest first, so each test starts with one entry in
 * lua.logins. Later logins are appended, which is why the tests wait on its size. Each test reads
 * a path's request count before acting and then waits for the request at that index, so requests
 * left by earlier tests are not taken for its own.
 */
package com.ixriza.sdk.user;

import static com.ixriza.sdk.user.base.AccountTests.await;
import static com.ixriza.sdk.user.base.AccountTests.awaitRequest;
import static com.ixriza.sdk.user.base.AccountTests.click;
import static com.ixriza.sdk.user.base.AccountTests.count;
import static com.ixriza.sdk.user.base.AccountTests.latestDialog;
import static com.ixriza.sdk.user.base.AccountTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.user.activity.ThirdPartyLoginActivity;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.AccountTests;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.email.login.LoginDialog;
import com.ixriza.sdk.user.base.event.JumpToThirdPartyLoginActivityEvent;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AccountRoutes;
import server.StandInServer;

/** Lua's login (UserSDKManager.setLoginCallback + login) through IxriZaUser and its screens. */
@RunWith(RobolectricTestRunner.class)
public class IxriZaUserLoginTest {
    private Activity game;
    private AccountTests.Lua lua;
    /**
     * Guest registrations counted before setUp's login; the first test uses it to find that
     * login's request.
     */
    private int registrations;

    @Before
    public void setUp() throws Exception {
        game = AccountTests.freshInstall();
        lua = new AccountTests.Lua();
        IxriZaUser.setOnUserCallbackListener(lua);
        // Lua logs in first thing: on a new device that is a guest
        registrations = count("/uc/visitor/reg");
        IxriZaUser.login(game);
        // Waits for the request at index registrations, the one this login sends.
        awaitRequest("/uc/visitor/reg", registrations);
    }

    @Test
    public void freshInstallLogsInAGuestAndARelaunchLogsItInAgain() throws Exception {
        IxriZaUserInfo first = lua.logins.get(0);
        String deviceId = SDKDeviceIdManager.getInstance().getDeviceId();
        // The guest reported to the game carries the device id as its user id, and the
        // registration was sent with that same device id.
        assertEquals(deviceId, first.getUserId());
        assertEquals(deviceId, StandInServer.requests("/uc/visitor/reg").get(registrations).form().get("deviceid"));
        String guestId = AccountManager.getInstance().getCurrentAccountUserId();
        // AccountManager holds a separate account user id for the guest, and the relaunch below
        // logs in with that one.
        assertNotEquals(first.getUserId(), guestId);
        assertFalse(IxriZaUser.isAccountBound());

        AccountTests.relaunch();
        int login = count("/uc/visitor/login");
        IxriZaUser.login(game);
        // After relaunch the game hears login:guestId at once as the second entry of calls, before
        // the visitor login request is even awaited.
        assertEquals("login:" + guestId, lua.calls.get(1));
        assertEquals(guestId, awaitRequest("/uc/visitor/login", login).form().get("userid"));
    }

    @Test
    public void theChoosersEmailPathSignsUpAndLogsInAndARelaunchLogsInAgain() throws Exception {
        // nanoTime keeps the email unused, so the signup never meets an account made by an earlier
        // run.
        String email = "knight" + System.nanoTime() + "@example.com";
        ThirdPartyLoginActivity chooser = openChooser();
        click(chooser.getWindow().getDecorView(), com.ixriza.sdk.user.R.id.email_login_bt);
        // The email button closes the chooser and opens the login dialog.
        assertTrue(chooser.isFinishing());

        // Dialog views use the base module's R, while the chooser's buttons use
        // com.ixriza.sdk.user.R.
        click(latestDialog(), R.id.tvSignUp);
        View signUp = latestDialog();
        type(signUp, R.id.etUsername, email);
        type(signUp, R.id.etPassword, "secret1");
        type(signUp, R.id.etRePwd, "secret1");
        click(signUp, R.id.btnCreateAccount);
        // Signup is reported to the game as reload; it adds nothing to logins, which still holds
        // one entry below.
        await(() -> lua.calls.contains("reload"));

        click(openChooser().getWindow().getDecorView(), com.ixriza.sdk.user.R.id.email_login_bt);
        View login = latestDialog();
        type(login, R.id.etEmail, email);
        int before = count("/uc/user/login");
        click(login, R.id.btnDone);
        assertEquals(before, count("/uc/user/login"));
        // With the password blank, Done sends no login request and shows the blank-password toast.
        assertEquals(game.getString(R.string.sdk_password_cannot_be_blank_message), ShadowToast.getTextOfLatestToast());

        type(login, R.id.etPassword, "secret2");
        click(login, R.id.btnDone);
        await(() -> lua.calls.contains("failed"));
        // The wrong password reported failed and added no login.
        assertEquals(1, lua.logins.size());

        type(login, R.id.etPassword, "secret1");
        click(login, R.id.btnDone);
        await(() -> lua.logins.size() == 2);
        String userId = lua.logins.get(1).getUserId();
        assertEquals(userId, AccountManager.getInstance().getCurrentAccountUserId());
        // The email account is now current and counts as bound.
        assertTrue(IxriZaUser.isAccountBound());

        AccountTests.relaunch();
        int info = count("/uc/user/getInfo");
        IxriZaUser.login(game);
        // A relaunched email account is reported to the game at once as logins index 2, then
        // refreshed through /uc/user/getInfo with its user id.
        assertEquals(userId, lua.logins.get(2).getUserId());
        assertEquals(userId, awaitRequest("/uc/user/getInfo", info).form().get("userid"));
    }

    @Test
    public void aPasswordResetWithTheMailedCodeLetsOnlyTheNewPasswordLogIn() throws Exception {
        String email = "mage" + System.nanoTime() + "@example.com";
        // The registration request's name field is the email.
        StandInServer.Request reg = signUpOnServer(email, "oldpass");
        assertEquals(email, reg.form().get("name"));
        AccountTests.relaunch();

        // Opens the email login dialog directly, without going through the chooser.
        LoginDialog.create(game, false).show();
        click(latestDialog(), R.id.tvForgetPwd);
        View forget = latestDialog();
        type(forget, R.id.etEmail, email);
        int sent = count("/uc/user/getEmailVc");
        click(forget, R.id.btnSend);
        awaitRequest("/uc/user/getEmailVc", sent);
        // Confirming the alert shown after the code is sent leads on to the reset dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        View reset = latestDialog();
        // AccountRoutes.emailCode returns the code the server recorded for this email.
        type(reset, R.id.etVCode, AccountRoutes.emailCode(email));
        type(reset, R.id.etNewPassword, "newpass");
        type(reset, R.id.etReNewPassword, "newpass");
        int resets = count("/uc/user/resetPassword");
        click(reset, R.id.btnDone);
        awaitRequest("/uc/user/resetPassword", resets);

        View login = latestDialog();
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, "oldpass");
        click(login, R.id.btnDone);
        // After the reset, the old password must fail before the new one is tried.
        await(() -> lua.calls.contains("failed"));
        type(login, R.id.etPassword, "newpass");
        click(login, R.id.btnDone);
        await(() -> lua.logins.size() == 2);
        // The current account's name is the registered email.
        assertEquals(reg.form().get("name"), AccountManager.getInstance().getCurrentLoginAccount().getName());
    }

    @Test
    public void theLoginHistoryOffersAnEmailThatLoggedInHereAndForgetsADeletedOne() throws Exception {
        String email = "druid" + System.nanoTime() + "@example.com";
        signUpOnServer(email, "secret1");
        AccountTests.relaunch();
        int history = count("/uc/user/getLatestLogin");
        IxriZaUser.login(game);
        // This relaunched login fetches the latest-login history that the pull-down list shows.
        awaitRequest("/uc/user/getLatestLogin", history);

        LoginDialog.create(game, false).show();
        View login = latestDialog();
        click(login, R.id.ibPull);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lvUserList);
        list.performItemClick(null, 0, 0);
        // Picking entry 0 fills the email field with this test's email, so that email is the first
        // entry.
        assertEquals(email, ((TextView) login.findViewById(R.id.etEmail)).getText().toString());

        click(login, R.id.ibPull);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list = popup.getContentView().findViewById(R.id.lvUserList);
        int entries = list.getAdapter().getCount();
        list.getAdapter().getView(0, null, list).findViewById(R.id.ibDelete).performClick();
        // Counted after the delete click and before confirming, on the expectation that the
        // removal request is sent on confirm.
        int removals = count("/uc/user/removeLatestLogin");
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal carries the current account's user id, and the open list loses one entry.
        assertEquals(AccountManager.getInstance().getCurrentAccountUserId(),
                awaitRequest("/uc/user/removeLatestLogin", removals).form().get("userid"));
        assertEquals(entries - 1, list.getAdapter().getCount());
    }

    /** The login chooser, as the login flow opens it. */
    private ThirdPartyLoginActivity openChooser() {
        LoginManager.getInstance();
        // Posting this event opens the chooser, which is then taken from the activities game
        // started.
        EventBus.getDefault().post(new JumpToThirdPartyLoginActivityEvent(false));
        return AccountTests.started(game, ThirdPartyLoginActivity.class);
    }

    private StandInServer.Request signUpOnServer(String email, String password) throws Exception {
        int before = count("/uc/user/reg");
        // Registers straight through EmailManager with a new SendButton and a null fourth
        // argument, without using the dialogs.
        com.ixriza.sdk.user.base.email.EmailManager.getInstance().registerWithEmail(game, email, password, null,
                new com.ixriza.sdk.user.base.widget.SendButton(game));
        StandInServer.Request request = awaitRequest("/uc/user/reg", before);
        // Waiting for reload as well ensures the signup has finished on the client before the
        // caller relaunches.
        await(() -> lua.calls.contains("reload"));
        return request;
    }
}
