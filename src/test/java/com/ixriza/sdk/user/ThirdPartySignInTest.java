/*
 * Checks Google, Facebook and Huawei sign-in and binding through the user screens, with each
 * provider's sign-in screen opened and answered by the test. setUp gives every test a fresh
 * install where the Google Play services package is installed, plus a logged-in guest. A click in
 * the chooser or bind screen, or a call to IxriZaUser.loginWithGoogle, starts a sign-in screen.
 * signIn and cancel find that screen among the caller's started activities, build it, and type an
 * account or press cancel. They then hand the screen's result back to the caller and idle the main
 * looper. Lua's calls and logins, and per-path request counts, show what the game and server saw.
 */
package com.ixriza.sdk.user;

import static com.ixriza.sdk.user.base.AccountTests.await;
import static com.ixriza.sdk.user.base.AccountTests.awaitRequest;
import static com.ixriza.sdk.user.base.AccountTests.click;
import static com.ixriza.sdk.user.base.AccountTests.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ixriza.sdk.user.activity.SelectAccountTypeActivity;
import com.ixriza.sdk.user.activity.ThirdPartyLoginActivity;
import com.ixriza.sdk.user.activity.UserCenterActivity;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.AccountTests;
import com.ixriza.sdk.user.base.event.JumpToThirdPartyLoginActivityEvent;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

import org.cocos2dx.lua.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Signing in and binding with Google, Facebook and Huawei, through the stand-ins' sign-in screens. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {
    private Activity game;
    private AccountTests.Lua lua;

    @Before
    public void setUp() throws Exception {
        game = AccountTests.freshInstall();
        // the device has Google Play services
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Registering a package by this name is enough for the package manager to report it as
        // installed.
        shadowOf(game.getPackageManager()).installPackage(playServices);
        lua = new AccountTests.Lua();
        IxriZaUser.setOnUserCallbackListener(lua);
        int registrations = count("/uc/visitor/reg");
        IxriZaUser.login(game);
        // Waits for this guest's registration, so logins holds one entry when each test starts.
        awaitRequest("/uc/visitor/reg", registrations);
    }

    @Test
    public void choosingGoogleInTheChooserRegistersANewAccountAndLogsItInLater() throws Exception {
        // nanoTime keeps the Google account unused, so this first sign-in creates a new game
        // account.
        String google = "ranger" + System.nanoTime() + "@gmail.com";
        ThirdPartyLoginActivity chooser = openChooser();
        click(chooser.getWindow().getDecorView(), R.id.google_login_bt);
        signIn(chooser, google);
        await(() -> lua.logins.size() == 2);
        // Index 1 is the Google login; index 0 is setUp's guest.
        IxriZaUserInfo user = lua.logins.get(1);
        assertEquals(user.getUserId(), AccountManager.getInstance().getCurrentAccountUserId());
        assertEquals(google, AccountManager.getInstance().getCurrentLoginAccount().getGoogleName());
        // A successful sign-in from the chooser finishes it.
        assertTrue(chooser.isFinishing());

        // the same Google account logs in to the same game account
        AccountTests.relaunch();
        chooser = openChooser();
        click(chooser.getWindow().getDecorView(), R.id.google_login_bt);
        signIn(chooser, google);
        await(() -> lua.logins.size() == 3);
        // The same Google name maps to the same game user id after relaunch.
        assertEquals(user.getUserId(), lua.logins.get(2).getUserId());
    }

    @Test
    public void aGuestBindsGoogleFacebookAndHuaweiFromTheUserCentre() throws Exception {
        String guestId = AccountManager.getInstance().getCurrentAccountUserId();
        IxriZaUser.showUserCenter(game);
        UserCenterActivity centre = AccountTests.started(game, UserCenterActivity.class);
        click(centre.getWindow().getDecorView(), R.id.guest_bind_account_bt);
        SelectAccountTypeActivity bind = AccountTests.started(centre, SelectAccountTypeActivity.class);

        int ggBinds = count("/uc/visitor/bindGG");
        click(bind.getWindow().getDecorView(), R.id.select_google_bt);
        // The nanoTime suffix keeps each bound account from matching one bound in an earlier run.
        signIn(bind, "cleric@gmail.com" + System.nanoTime());
        awaitRequest("/uc/visitor/bindGG", ggBinds);
        assertTrue(IxriZaUser.getUserBindStatus(IxriZaUserPlatform.GOOGLE));
        assertTrue(IxriZaUser.isAccountBound());

        // Facebook is checked as unbound first, so the later true comes from this bind alone.
        assertFalse(IxriZaUser.getUserBindStatus(IxriZaUserPlatform.FACEBOOK));
        int fbBinds = count("/uc/visitor/bindFB");
        click(bind.getWindow().getDecorView(), R.id.select_facebook_bt);
        signIn(bind, "cleric.fb" + System.nanoTime());
        awaitRequest("/uc/visitor/bindFB", fbBinds);
        assertTrue(IxriZaUser.getUserBindStatus(IxriZaUserPlatform.FACEBOOK));

        assertFalse(IxriZaUser.getUserBindStatus(IxriZaUserPlatform.HUAWEI));
        int hwBinds = count("/uc/visitor/bindHW");
        click(bind.getWindow().getDecorView(), R.id.select_huawei_bt);
        // No caller is passed for Huawei, so no result is handed back and the screen is looked up
        // on a new Activity.
        signIn(null, "cleric.hw" + System.nanoTime());
        awaitRequest("/uc/visitor/bindHW", hwBinds);
        assertTrue(IxriZaUser.getUserBindStatus(IxriZaUserPlatform.HUAWEI));

        // still the guest's account, which the centre now shows as bound
        assertEquals(guestId, AccountManager.getInstance().getCurrentAccountUserId());
        // Idling lets the centre refresh; after that the Google status line is shown and no longer
        // reads as unbound.
        shadowOf(Looper.getMainLooper()).idle();
        TextView googleStatus = centre.findViewById(R.id.normal_googleplus_status_tv);
        assertTrue(googleStatus.isShown());
        assertNotEquals(centre.getString(R.string.sdk_status_unbound_info), googleStatus.getText().toString());
    }

    @Test
    public void theGameBindsGoogleThroughAppActivityAndAnAccountKeepsItsFirstGoogleAccount() throws Exception {
        // Built without setup; it only serves as the activity that starts the Google screen and
        // receives its result.
        AppActivity appActivity = Robolectric.buildActivity(AppActivity.class).get();
        List<String> heard = new ArrayList<>();
        OnGoogleBindListener listener = new OnGoogleBindListener() {
            @Override
            public void onBindSuccess(IxriZaUserInfo info) {
                heard.add("bound");
            }

            @Override
            public void onBindFailed() {
                heard.add("bind failed");
            }
        };
        String google = "paladin" + System.nanoTime() + "@gmail.com";
        IxriZaUser.loginWithGoogle(appActivity, listener);
        signIn(appActivity, google);
        await(() -> heard.contains("bound"));
        // The first bind attaches this Google name to the current game account.
        assertEquals(google, AccountManager.getInstance().getCurrentLoginAccount().getGoogleName());

        IxriZaUser.loginWithGoogle(appActivity, listener);
        signIn(appActivity, "other" + google);
        await(() -> heard.contains("bind failed"));
        // A second bind with another Google account reports failure, and the first Google name
        // stays on the account.
        assertEquals(google, AccountManager.getInstance().getCurrentLoginAccount().getGoogleName());
    }

    @Test
    public void cancelledSignInsSendNothingAndLeaveTheScreensAsTheyWere() throws Exception {
        // Google from the game, its result handed back through AppActivity.onActivityResult
        AppActivity appActivity = Robolectric.buildActivity(AppActivity.class).get();
        List<String> heard = new ArrayList<>();
        IxriZaUser.loginWithGoogle(appActivity, new OnGoogleBindListener() {
            @Override
            public void onBindSuccess(IxriZaUserInfo info) {
                heard.add("bound");
            }

            @Override
            public void onBindFailed() {
                heard.add("bind failed");
            }
        });
        // The cancel result goes back to AppActivity, and its listener should hear nothing.
        cancel(appActivity);
        // Facebook and Google in the chooser
        ThirdPartyLoginActivity chooser = openChooser();
        click(chooser.getWindow().getDecorView(), R.id.facebook_login_bt);
        cancel(chooser);
        click(chooser.getWindow().getDecorView(), R.id.google_login_bt);
        cancel(chooser);
        // Nothing is awaited because nothing should happen; a short sleep and an idle give any
        // late callback or request time to appear before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(heard.isEmpty());
        assertFalse(chooser.isFinishing());
        // None of these bind or login paths was requested.
        assertEquals(0, count("/uc/visitor/bindGG") + count("/uc/user/loginFB") + count("/uc/user/loginGG"));
        // lua.calls still holds only the single entry from setUp's login.
        assertEquals(1, lua.calls.size());
    }

    private ThirdPartyLoginActivity openChooser() {
        LoginManager.getInstance();
        EventBus.getDefault().post(new JumpToThirdPartyLoginActivityEvent(false));
        return AccountTests.started(game, ThirdPartyLoginActivity.class);
    }

    /**
     * Signs in on the stand-in sign-in screen the last click opened and hands its result to the
     * activity that asked for it (none for Huawei's, which answers the login directly).
     */
    private static void signIn(Activity caller, String account) {
        // Searches the caller's shadow, or a new Activity's shadow when no caller is given.
        ShadowActivity.IntentForResult started = nextSignInScreen(caller != null ? caller : new Activity());
        Activity screen = open(started.intent);
        ((TextView) screen.findViewById(com.and.wareternal.R.id.sign_in_account)).setText(account);
        // Presses the screen's OK button and hands its result on.
        finish(screen, com.and.wareternal.R.id.sign_in_ok, caller, started);
    }

    private static void cancel(Activity caller) {
        ShadowActivity.IntentForResult started = nextSignInScreen(caller);
        finish(open(started.intent), com.and.wareternal.R.id.sign_in_cancel, caller, started);
    }

    /** The sign-in screen started last (the screens the test opened itself are passed over). */
    private static ShadowActivity.IntentForResult nextSignInScreen(Activity caller) {
        // Pops the caller's started-for-result activities and skips any whose class is in
        // com.ixriza. until another one comes up; the loop assumes such a screen was started.
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(caller).getNextStartedActivityForResult();
        } while (started.intent.getComponent().getClassName().startsWith("com.ixriza."));
        return started;
    }

    private static Activity open(Intent intent) {
        try {
            // Loads the class named by the intent's component, then builds and sets up the
            // activity with that intent so its views can be found.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    private static void finish(Activity screen, int button, Activity caller, ShadowActivity.IntentForResult started) {
        // The click must finish the screen, leaving its result code and result intent readable
        // from the shadow.
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        // Skipped when no caller is given; otherwise the result goes to the caller together with
        // the original request intent.
        if (caller != null) {
            shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        // Runs whatever the caller posts after handling the result, or after the click when there
        // is no caller.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
