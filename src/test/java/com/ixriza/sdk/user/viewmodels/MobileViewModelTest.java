package com.ixriza.sdk.user.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.user.base.PassportManager;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.VerifyCodeApiActionCallback;
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult;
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
import java.util.concurrent.Callable;

import server.PassportRoutes;
import server.StandInServer;

/** The mobile login form: the next step tells whether the mobile has an account, then it logs in with its password. */
@RunWith(RobolectricTestRunner.class)
public class MobileViewModelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForApp();
    }

    @Test
    public void theFormFindsARegisteredMobileAndLogsInOnlyWithItsPassword() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IxriZaCore.init(activity);
        MobileViewModel viewModel = new MobileViewModel();
        final List<PassportAccountCheckResult> checks = new ArrayList<>();
        viewModel.accountCheckResult().observeForever(checks::add);
        final List<Integer> states = new ArrayList<>();
        viewModel.getLoginResultLiveData().observeForever(states::add);

        viewModel.sendMobileCode(activity, "44", "7700900456", "GB", null);
        await(() -> checks.size() == 1);
        assertFalse(checks.get(0).isPassportCreated());

        register(activity, "7700900456", "secret12");
        viewModel.sendMobileCode(activity, "44", "7700900456", "GB", null);
        await(() -> checks.size() == 2);
        assertTrue(checks.get(1).isPassportCreated());

        viewModel.loginWithPassword(activity, true, "44", "7700900456", "7700900456", "secret13", "login");
        await(() -> states.contains(3));
        assertTrue(states.toString(), states.contains(4) && !states.contains(2));
        states.clear();
        viewModel.loginWithPassword(activity, true, "44", "7700900456", "7700900456", "secret12", "login");
        await(() -> states.contains(3));
        assertEquals("[1, 2, 3]", states.toString());
    }

    private void register(Activity activity, String mobile, String password) throws Exception {
        final Map<String, Object> request = new HashMap<>();
        request.put("identifytype", "mobile");
        request.put("areacode", "44");
        request.put("mobile", mobile);
        final List<String> heard = new ArrayList<>();
        PassportManager.getInstance().sendVerifyCodeToMobileV5(activity, "reg", new HashMap<>(request),
                new VerifyCodeApiActionCallback() {
                    @Override
                    public void onComplete() {
                        heard.add("sent");
                    }
                });
        await(() -> heard.contains("sent"));
        request.put("password", PwdUtil.encryptSDKPwd(password));
        request.put("mobilevc", PassportRoutes.code("44 " + mobile));
        PassportManager.getInstance().register(PassportManager.getInstance(), activity, "mobile", "reg", request,
                new UserApiActionCallback() {
                    @Override
                    public void onComplete() {
                        heard.add("registered");
                    }
                });
        await(() -> heard.contains("registered"));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", done.call());
    }
}
