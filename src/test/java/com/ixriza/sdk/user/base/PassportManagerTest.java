package com.ixriza.sdk.user.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.PwdUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.PassportRoutes;
import server.StandInServer;

/** The passport: email register and login (EmailApiManager, the email view model's way in), mobile login with a code. */
@RunWith(RobolectricTestRunner.class)
public class PassportManagerTest {

    /** What a callback heard, in order. */
    static class Heard extends UserApiActionCallback {
        /**
         * onServerError adds the error code itself, so the server's codes can be checked in the
         * same list as success and failed.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailed() {
            events.add("failed");
        }

        @Override
        public boolean onServerError(String errorCode, String errorMsg) {
            events.add(errorCode);
            return false;
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }

        /**
         * Polls at most 200 times at 20 ms each, about four seconds, pumping the main looper where
         * the answers are delivered.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 200 && !events.contains("complete"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer", events.contains("complete"));
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started once for the whole class.
        StandInServer.startForApp();
    }

    private Activity launch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test builds its own activity and initialises the core with it.
        IxriZaCore.init(activity);
        return activity;
    }

    @Test
    public void anEmailRegisteredThroughThePassportLogsInWithItsPasswordOnly() throws Exception {
        Activity activity = launch();
        Heard register = new Heard();
        // The password goes in plain here; the mobile test encrypts it itself before calling the
        // passport.
        EmailApiManager.getInstance().registerWithEmail(activity, "ada@example.com", "secret12", null, "reg", register);
        register.await();
        assertEquals("success", register.events.get(0));
        AccountInfo registered = AccountManager.getInstance().getLoginedAccount();
        assertEquals("ada@example.com", registered.getEmail());

        Heard wrong = new Heard();
        EmailApiManager.getInstance().loginWithEmail(activity, "ada@example.com", "secret13", "login", wrong);
        wrong.await();
        // The events list is the assertion message, so a failure shows what was heard; a wrong
        // password must produce both BUSINESS_PASSWORD_ERROR and failed.
        assertTrue(wrong.events.toString(), wrong.events.contains("BUSINESS_PASSWORD_ERROR") && wrong.events.contains("failed"));

        Heard login = new Heard();
        EmailApiManager.getInstance().loginWithEmail(activity, "ada@example.com", "secret12", "login", login);
        login.await();
        assertEquals("success", login.events.get(0));
        AccountInfo loggedIn = AccountManager.getInstance().getLoginedAccount();
        // The login must resolve to the user id that registration created.
        assertEquals(registered.getUserId(), loggedIn.getUserId());
        // A successful login also leaves an auto-login session stored for the address.
        assertNotNull(PassportManager.getInstance().getAutoLoginSession("ada@example.com"));
    }

    @Test
    public void aMobileLogsInWithTheCodeTheServerSentItOnce() throws Exception {
        Activity activity = launch();
        Map<String, Object> mobile = new HashMap<>();
        mobile.put("identifytype", "mobile");
        mobile.put("areacode", "44");
        mobile.put("mobile", "7700900123");
        // The code has to be sent first, because PassportRoutes.code reads what the server
        // generated for the key "44 7700900123", area code and number joined by a space.
        sendCode(activity, mobile);
        Map<String, Object> register = new HashMap<>(mobile);
        register.put("password", PwdUtil.encryptSDKPwd("secret12"));
        register.put("mobilevc", PassportRoutes.code("44 7700900123"));
        Heard registered = new Heard();
        PassportManager.getInstance().register(PassportManager.getInstance(), activity, "mobile", "reg", register, registered);
        registered.await();
        assertEquals("success", registered.events.get(0));

        // A new code is sent before the login and read back in the same way.
        sendCode(activity, mobile);
        Map<String, Object> login = new HashMap<>(mobile);
        login.put("mobilevc", PassportRoutes.code("44 7700900123"));
        Heard first = new Heard();
        PassportManager.getInstance().login(PassportManager.getInstance(), activity, "mobile", "login", login, first);
        first.await();
        assertEquals("success", first.events.get(0));
        assertEquals("7700900123", AccountManager.getInstance().getLoginedAccount().getMobile());

        Heard again = new Heard();
        // The same map, still holding the code just used, is sent again and must be refused with
        // BUSINESS_VC_ERROR.
        PassportManager.getInstance().login(PassportManager.getInstance(), activity, "mobile", "login", login, again);
        again.await();
        assertTrue(again.events.toString(), again.events.contains("BUSINESS_VC_ERROR"));
    }

    private void sendCode(Activity activity, Map<String, Object> mobile) throws InterruptedException {
        final List<String> heard = new ArrayList<>();
        PassportManager.getInstance().sendVerifyCodeToMobileV5(activity, "login", new HashMap<>(mobile),
                new VerifyCodeApiActionCallback() {
                    @Override
                    public void onSuccess() {
                        heard.add("sent");
                    }

                    @Override
                    public void onFailed(String code, Throwable throwable) {
                        heard.add("failed " + code);
                    }
                });
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // "[sent]" means exactly one callback, and a successful one.
        assertEquals("[sent]", heard.toString());
    }
}
