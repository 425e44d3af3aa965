package com.ixriza.sdk.user.activity;

import static com.ixriza.sdk.user.base.AccountTests.await;
import static com.ixriza.sdk.user.base.AccountTests.awaitRequest;
import static com.ixriza.sdk.user.base.AccountTests.click;
import static com.ixriza.sdk.user.base.AccountTests.count;
import static com.ixriza.sdk.user.base.AccountTests.latestDialog;
import static com.ixriza.sdk.user.base.AccountTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ixriza.sdk.gamecore.event.GameOnlineEvent;
import com.ixriza.sdk.user.IxriZaUser;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.AccountTests;
import com.ixriza.sdk.user.base.UpdateSessionReceiver;
import com.ixriza.sdk.user.base.email.EmailManager;
import com.ixriza.sdk.user.base.email.login.LoginDialog;
import com.ixriza.sdk.user.base.email.other.ModifyPwdDialog;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.widget.SendButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.AccountRoutes;

/** Lua's showUserCenter and every job of the user centre and the account-type screen. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    /**
     * The plain activity that plays the game; freshInstall creates it, and every SDK screen here
     * is opened from it.
     */
    private Activity game;
    /**
     * Records the SDK's user callbacks; setUp registers it as the listener before the first login.
     */
    private AccountTests.Lua lua;

    @Before
    public void setUp() throws Exception {
        game = AccountTests.freshInstall();
        lua = new AccountTests.Lua();
        IxriZaUser.setOnUserCallbackListener(lua);
        // The count is taken before login so that awaitRequest waits for the guest registration
        // this login sends, not an earlier one.
        int registrations = count("/uc/visitor/reg");
        IxriZaUser.login(game);
        // awaitRequest also idles the main looper after the request arrives, so each test starts
        // once the registration answer has been handled.
        awaitRequest("/uc/visitor/reg", registrations);
    }

    @Test
    public void aGuestBindsAnEmailThenChangesItsPassword() throws Exception {
        // The nanoTime suffix keeps the address distinct from any registered earlier on the same
        // server.
        String email = "bard" + System.nanoTime() + "@example.com";
        UserCenterActivity centre = openCentre();
        // A guest sees the bind button and no email line; after binding, the test asserts the
        // reverse.
        assertTrue(shown(centre, R.id.guest_bind_account_bt));
        assertFalse(shown(centre, R.id.normal_email_tv));

        click(root(centre), R.id.guest_bind_account_bt);
        SelectAccountTypeActivity bind = AccountTests.started(centre, SelectAccountTypeActivity.class);
        // The bind dialog has a single password field, etPwd_ed, unlike the sign-up dialog's etPwd
        // and etRePwd pair.
        click(root(bind), R.id.select_email_bt);
        View dialog = latestDialog();
        type(dialog, R.id.etEmail, email);
        type(dialog, R.id.etPwd_ed, "first1");
        int binds = count("/uc/visitor/bind");
        click(dialog, R.id.btnDone);
        awaitRequest("/uc/visitor/bind", binds);
        assertTrue(IxriZaUser.isAccountBound());
        assertTrue(shown(centre, R.id.normal_email_tv));
        assertEquals(email, ((TextView) centre.findViewById(R.id.normal_email_tv)).getText().toString());

        // The first change uses a wrong old password; the dialog stays attached, which is how this
        // test tells that the server refused it.
        View modify = changePassword(centre, "wrong1", "second2");
        assertTrue(modify.isAttachedToWindow());
        // The same dialog is reused: only the old password is corrected, and both new-password
        // fields still hold second2.
        type(modify, R.id.etPassword, "first1");
        int changes = count("/uc/user/modifyPassword");
        click(modify, R.id.btnDone);
        awaitRequest("/uc/user/modifyPassword", changes);
        // The dialog detaches only once the server accepts the change.
        assertFalse(modify.isAttachedToWindow());
        List<Intent> broadcasts = shadowOf(game.getApplication()).getBroadcastIntents();
        // The last broadcast must be the session update, carrying the session id that the account
        // manager now holds.
        Intent update = broadcasts.get(broadcasts.size() - 1);
        assertEquals(UpdateSessionReceiver.ACTION_UPDATE_SESSION, update.getAction());
        assertEquals(AccountManager.getInstance().getCurrentAccountSessionId(), update.getStringExtra(UpdateSessionReceiver.EXTRA_SESSIONID));

        // Relaunching clears the in-memory account, so this login is checked against the server:
        // first1 must now fail, and second2 must give a second recorded login.
        AccountTests.relaunch();
        LoginDialog.create(game, false).show();
        View login = latestDialog();
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, "first1");
        click(login, R.id.btnDone);
        await(() -> lua.calls.contains("failed"));
        type(login, R.id.etPassword, "second2");
        click(login, R.id.btnDone);
        await(() -> lua.logins.size() == 2);
    }

    @Test
    public void theSecurityPasswordIsSetVerifiedChangedAndClosed() throws Exception {
        String email = "rogue" + System.nanoTime() + "@example.com";
        // The switches are written and the game is marked online before the centre opens, and the
        // test then expects the security-password row to be shown.
        enableSecurityPasswords();
        bindGuest(email, "first1");
        // The email is bound and verified before the centre under test is opened, and the switch
        // is expected to start unchecked.
        verifyEmailAndRelaunch(email);
        UserCenterActivity centre = openCentre();
        SwitchCompat securitySwitch = centre.findViewById(R.id.security_pwd_switch_btn);
        assertTrue(shown(centre, R.id.security_pwd_container));
        assertFalse(securitySwitch.isChecked());

        setSecurityPassword(centre, "111111");
        assertTrue(securitySwitch.isChecked());
        assertTrue(shown(centre, R.id.change_security_pwd_tv));
        // The server is asked again, so the check covers the server's state and not only the
        // switch on screen.
        assertTrue(serverSaysEnabled());

        // changing the password asks for the security password first
        click(root(centre), R.id.normal_change_pwd_tv);
        View verify = latestDialog();
        // The wrong code 999999 keeps the verify dialog open; the right one typed next leads on to
        // the login-password dialog, which is dismissed unused.
        assertFalse(submitSecurityPassword(verify, "/uc/safepass/checkSafePassword", R.id.security_pwd, "999999"));
        type(verify, com.ixriza.sdk.user.base.R.id.security_pwd, "111111");
        click(verify, com.ixriza.sdk.user.base.R.id.confirm_btn);
        await(() -> ShadowDialog.getLatestDialog() instanceof ModifyPwdDialog);
        ShadowDialog.getLatestDialog().dismiss();

        click(root(centre), R.id.change_security_pwd_tv);
        View modify = latestDialog();
        type(modify, com.ixriza.sdk.user.base.R.id.new_security_pwd, "222222");
        type(modify, com.ixriza.sdk.user.base.R.id.re_security_pwd, "222222");
        // Both new fields are filled once, so the second submit in the same dialog changes only
        // the old password, from 999999 to 111111.
        assertFalse(submitSecurityPassword(modify, "/uc/safepass/modifySafePassword", R.id.old_security_pwd, "999999"));
        assertTrue(submitSecurityPassword(modify, "/uc/safepass/modifySafePassword", R.id.old_security_pwd, "111111"));

        click(root(centre), R.id.security_pwd_switch_btn);
        View close = latestDialog();
        // After the change, closing needs the current password: 111111 is refused and 222222
        // closes it.
        assertFalse(submitSecurityPassword(close, "/uc/safepass/closeBySafePass", R.id.security_pwd, "111111"));
        assertTrue(submitSecurityPassword(close, "/uc/safepass/closeBySafePass", R.id.security_pwd, "222222"));
        assertFalse(securitySwitch.isChecked());
        assertFalse(serverSaysEnabled());

        // The password is set again, then closed by the email route: a code is requested, read
        // back from the server for the current user id, and typed into the same field.
        setSecurityPassword(centre, "333333");
        click(root(centre), R.id.security_pwd_switch_btn);
        int mails = count("/uc/safepass/getEmailVc");
        click(latestDialog(), com.ixriza.sdk.user.base.R.id.close_security_pwd_by_email);
        awaitRequest("/uc/safepass/getEmailVc", mails);
        String code = AccountRoutes.safePassCode(AccountManager.getInstance().getCurrentAccountUserId());
        assertTrue(submitSecurityPassword(latestDialog(), "/uc/safepass/closeByEmailVc", R.id.security_pwd, code));
        assertFalse(securitySwitch.isChecked());
        assertFalse(serverSaysEnabled());
    }

    @Test
    public void switchingAccountAndStartingANewGameReloadTheGame() throws Exception {
        String email = "monk" + System.nanoTime() + "@example.com";
        UserCenterActivity centre = openCentre();
        click(root(centre), R.id.start_newgame_bt);
        // Confirming the alert opens the account-type screen for a new game, where the email
        // sign-up dialog is filled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SelectAccountTypeActivity newGame = AccountTests.started(centre, SelectAccountTypeActivity.class);
        click(root(newGame), R.id.select_email_bt);
        View signUp = latestDialog();
        type(signUp, R.id.etEmail, email);
        type(signUp, R.id.etPwd, "first1");
        type(signUp, R.id.etRePwd, "first1");
        click(signUp, R.id.btnDone);
        await(() -> lua.calls.contains("reload"));
        // Clearing the list means the next wait for a reload can only be met by a new callback.
        lua.calls.clear();

        // another account takes the device, then the player switches back to the new game's
        String other = "other" + System.nanoTime() + "@example.com";
        // Registering another address directly also reloads the game and makes that account
        // current.
        EmailManager.getInstance().registerWithEmail(game, other, "other1", null, new SendButton(game));
        await(() -> lua.calls.contains("reload"));
        assertEquals(other, AccountManager.getInstance().getCurrentLoginAccount().getName());
        lua.calls.clear();

        click(root(centre), R.id.switch_bt);
        SelectAccountTypeActivity switchAccount = AccountTests.started(centre, SelectAccountTypeActivity.class);
        click(root(switchAccount), R.id.select_email_bt);
        View login = latestDialog();
        type(login, R.id.etEmail, email);
        type(login, R.id.etPassword, "wrong1");
        int logins = count("/uc/user/login");
        click(login, R.id.btnDone);
        // After the answer to the wrong password is handled, no reload may have been heard.
        awaitRequest("/uc/user/login", logins);
        assertFalse(lua.calls.contains("reload"));
        type(login, R.id.etPassword, "first1");
        click(login, R.id.btnDone);
        // The right password reloads the game and switches back to the new game's account.
        await(() -> lua.calls.contains("reload"));
        assertEquals(email, AccountManager.getInstance().getCurrentLoginAccount().getName());
    }

    /**
     * started reads the next intent that the game activity started, so it has to follow
     * showUserCenter before anything else starts an activity.
     */
    private UserCenterActivity openCentre() {
        IxriZaUser.showUserCenter(game);
        return AccountTests.started(game, UserCenterActivity.class);
    }

    /**
     * The same bind path as the first test, without its checks; finishing the centre lets the
     * caller open a fresh one.
     */
    private void bindGuest(String email, String password) throws Exception {
        UserCenterActivity centre = openCentre();
        click(root(centre), R.id.guest_bind_account_bt);
        click(root(AccountTests.started(centre, SelectAccountTypeActivity.class)), R.id.select_email_bt);
        View dialog = latestDialog();
        type(dialog, R.id.etEmail, email);
        type(dialog, R.id.etPwd_ed, password);
        int binds = count("/uc/visitor/bind");
        click(dialog, R.id.btnDone);
        awaitRequest("/uc/visitor/bind", binds);
        centre.finish();
    }

    /** Verify the email from the centre, then a relaunch's session check brings the verified email. */
    private void verifyEmailAndRelaunch(String email) throws Exception {
        UserCenterActivity centre = openCentre();
        click(root(centre), R.id.normal_verify_email_tv);
        int binds = count("/uc/user/emailBind");
        click(latestDialog(), R.id.btnDone);
        // The emailBind request's form must carry the bound address.
        assertEquals(email, awaitRequest("/uc/user/emailBind", binds).form().get("email"));
        centre.finish();
        AccountTests.relaunch();
        int infos = count("/uc/user/getInfo");
        // After the relaunch, this login sends getInfo, and its answer brings in the verified
        // email.
        IxriZaUser.login(game);
        awaitRequest("/uc/user/getInfo", infos);
        assertEquals(email, AccountManager.getInstance().getCurrentLoginAccount().getEmail());
    }

    /** The server's switches allow the security password everywhere; the game is online on a server. */
    private void enableSecurityPasswords() {
        // The settings are stored as one JSON string under the key settings, turning the feature
        // on for all servers and all VIP levels.
        game.getApplication().getSharedPreferences("ixriza_sys_settings", Context.MODE_PRIVATE).edit()
                .putString("settings", "{\"safePass\":true,\"safePassServerList\":[\"all\"],\"safePassVipList\":[\"all\"]}")
                .commit();
        // The online event gives the SDK a game server, which the security-password switches apply
        // to.
        EventBus.getDefault().post(new GameOnlineEvent("Knight", "g1", "s1", "3", "1.0"));
    }

    /**
     * With the switch unchecked, clicking it opens the set dialog; the same password goes into
     * both of its fields.
     */
    private void setSecurityPassword(UserCenterActivity centre, String password) throws Exception {
        click(root(centre), R.id.security_pwd_switch_btn);
        View set = latestDialog();
        type(set, com.ixriza.sdk.user.base.R.id.re_security_pwd, password);
        assertTrue(submitSecurityPassword(set, "/uc/safepass/setUserSafePass", R.id.security_pwd, password));
    }

    /** Types into the field and confirms; true when the server accepted (the dialog closed). */
    private boolean submitSecurityPassword(View dialog, String path, int field, String password) throws Exception {
        type(dialog, field, password);
        int before = count(path);
        click(dialog, com.ixriza.sdk.user.base.R.id.confirm_btn);
        awaitRequest(path, before);
        // Acceptance is read from the dialog alone: the test assumes that it closes only when the
        // server accepts.
        return !dialog.isAttachedToWindow();
    }

    /**
     * Sends a fresh status request and then reads the flag that the manager holds after the
     * answer.
     */
    private boolean serverSaysEnabled() throws Exception {
        int before = count("/uc/safepass/getUserSafePassStatus");
        SecurityPwdManager.getInstance().getSecurityPwdStatusFromServer();
        awaitRequest("/uc/safepass/getUserSafePassStatus", before);
        return SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked();
    }

    /**
     * The dialog is returned so that the caller can check whether it stayed open.
     */
    private View changePassword(UserCenterActivity centre, String oldPassword, String newPassword) throws Exception {
        click(root(centre), R.id.normal_change_pwd_tv);
        View modify = latestDialog();
        type(modify, R.id.etPassword, oldPassword);
        type(modify, R.id.etNewPassword, newPassword);
        type(modify, R.id.etReNewPassword, newPassword);
        int before = count("/uc/user/modifyPassword");
        click(modify, R.id.btnDone);
        awaitRequest("/uc/user/modifyPassword", before);
        return modify;
    }

    /**
     * The decor view lets findViewById and click reach any view in the activity's window.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // An id that the layout lacks counts as not shown; isShown also needs every ancestor to be
        // visible.
        return view != null && view.isShown();
    }
}
