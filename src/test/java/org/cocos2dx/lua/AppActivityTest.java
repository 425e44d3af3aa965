/*
 * Starts AppActivity under Robolectric as the launcher would, and checks its start sequence. This
 * covers storage permission, the SDK start of both generations, Lua being told to run, push taps
 * and the expansion-file download screen. setUp resets AppActivity's static start flags by
 * reflection and clears Cocos2dxLuaJavaBridge's recorded calls, because both outlive a test. Much
 * of the start finishes later, so checks go through await, which runs the main looper until a
 * condition holds. Lua calls are read back as arrays whose first element is the function name.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.and.wareternal.R;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.google.gson.Gson;
import com.ixriza.sdk.base.provider.CoreProvider;
import com.ixriza.sdk.base.provider.TokenProvider;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.permission.PermissionRequestActivity;
import com.ixriza.sdk.push.PushService;
import com.ixriza.sdk.push.bean.PushInfo;
import com.ixriza.sdk.push.notification.NotificationFactory;
import com.ixriza.sdk.web.SocialWebViewActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The program's start, as the launcher starts AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server's URL isn't kept; tests read what it received through StandInServer.requests.
        StandInServer.startForApp();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        resetStart();
        Cocos2dxLuaJavaBridge.clearCalls();
    }

    /** AppActivity keeps its start state in statics, as the process would: each test starts anew. */
    static void resetStart() throws ReflectiveOperationException {
        // The four static booleans are reset by their declared names, so renaming any of them in
        // AppActivity makes setUp fail with NoSuchFieldException.
        for (String name : new String[]{"isGranted", "isWaitting", "isInit", "useExpansionFiles"}) {
            Field field = AppActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, false);
        }
    }

    @Test
    public void grantedStartRunsBothGenerationsAndTellsLuaToRun() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivity.waittingToGrant();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // Waits for both signs of a finished start: Lua's main_runMyApp call and a request to
        // ad/launch.
        await(() -> lua("main_runMyApp") && !StandInServer.requests("ad/launch").isEmpty());
        assertTrue(AppActivity.isGranted());
        // The old generation has the build's settings, and the launch report carries them.
        assertEquals("wareternal-app-key", IxriZaGame.APPKEY);
        // The first launch report's form fields are expected to carry the app id, channel and app
        // version.
        Map<String, String> launch = StandInServer.requests("ad/launch").get(0).form();
        assertEquals("1001", launch.get("appid"));
        assertEquals("googleplay", launch.get("channel"));
        assertEquals("1.0", launch.get("appversion"));
        // IxriZaGame.init started the old modules: the base and push modules answer through the router.
        assertFalse(CoreProvider.getDeviceId().isEmpty());
        assertEquals(PushService.getInstance().getToken(), TokenProvider.getPushToken());
        // UserSDKManager.init ran the new generation on this activity.
        assertSame(activity, IxriZaCore.getGameActivity());
    }

    @Test
    public void deniedStorageFinishesTheGame() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        Intent asked = shadowOf(app).getNextStartedActivity();
        // Skips started intents until the permission screen's one.
        while (!asked.getComponent().getClassName().equals(PermissionRequestActivity.class.getName())) {
            asked = shadowOf(app).getNextStartedActivity();
        }
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class, asked).setup().get();
        ShadowActivity.PermissionsRequest permissions = shadowOf(request).getLastRequestedPermission();
        // The denial is answered like the user's, and idling then lets the activity raise its
        // dialog.
        request.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertFalse(AppActivity.isGranted());
    }

    @Test
    public void pushTappedWhileRunningIsReportedOpenedOnceLuaReportsOnlineAndOpensWhatItNames() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The tap arrives as a new intent carrying a PushInfo serialized with Gson. The push names
        // the game mall and a msginfo with taskid t7.
        tap(controller, "{\"custom\":\"game://action=GameMall\",\"msginfo\":{\"taskid\":\"t7\"}}");

        // The pending push is only reported after reportOnline, with msginfo sent as a JSON
        // string, and Lua's callback then gets "0".
        UserSDKManager.reportOnline("g1", "s1", "0", "1.0", "Knight");
        await(() -> !StandInServer.requests("push/message/open").isEmpty());
        assertEquals("{\"taskid\":\"t7\"}", StandInServer.requests("push/message/open").get(0).form().get("msginfo"));
        await(() -> UserSDKManagerTest.luaCalled("userSDKManager_madeleineCallback", "0"));

        // A second push names a support post with id 77, and after going online the game is
        // expected to open SocialWebViewActivity with a URL containing postId=77.
        tap(controller, "{\"custom\":\"game://action=SupportPostDetail&data={\\\"id\\\":77,\\\"msgId\\\":\\\"m1\\\"}\"}");
        UserSDKManager.reportOnline("g1", "s1", "0", "1.0", "Knight");
        await(() -> {
            Intent page = shadowOf(app).getNextStartedActivity();
            return page != null && page.getComponent().getClassName().equals(SocialWebViewActivity.class.getName())
                    && page.getStringExtra(SocialWebViewActivity.KEY_URL).contains("postId=77");
        });
    }

    private static void tap(ActivityController<AppActivity> controller, String u) {
        PushInfo info = PushInfo.fromU(u);
        controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra(NotificationFactory.KEY_PUSH_INFO, new Gson().toJson(info)));
    }

    @Test
    public void expansionFileScreenShowsTheDownloadThenStartsTheGame() throws Exception {
        // Turning on target.useExpansionFiles before the activity is built makes the start show
        // the download screen.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("target.useExpansionFiles", true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivity.waittingToGrant();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // The arguments are 4 MiB total, 1 MiB done, 65000 ms left and 2.048 bytes/ms. That gives
        // 1/4 = 25%, and 2.048 × 1000 = 2048 bytes/s = 2.00 KB/s. It also gives 65000 ms = 65 s =
        // 1:05 remaining.
        DownloaderService.report(activity, IDownloaderClient.STATE_DOWNLOADING,
                new DownloadProgressInfo(4 * 1024 * 1024, 1024 * 1024, 65000, 2.048f));
        assertEquals("25%", text(activity, R.id.progressAsPercentage));
        assertEquals("1.00MB / 4.00MB", text(activity, R.id.progressAsFraction));
        assertEquals("2.00 KB/s", text(activity, R.id.progressAverageSpeed));
        assertEquals("Time remaining: 1:05", text(activity, R.id.progressTimeRemaining));
        assertEquals("Downloading game data", text(activity, R.id.statusText));
        // Lua is not told to run while the download is in progress.
        assertFalse(lua("main_runMyApp"));

        DownloaderService.report(activity, IDownloaderClient.STATE_COMPLETED, null);
        await(() -> lua("main_runMyApp"));
    }

    private static String text(AppActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean lua(String function) {
        for (String[] call : Cocos2dxLuaJavaBridge.getCalls()) {
            // Each recorded call is an array whose first element is the Lua function's name.
            if (call[0].equals(function)) return true;
        }
        return false;
    }

    /** Runs the main thread until the condition holds (10 s at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms. The assertion after the loop reports a condition that never
        // held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
