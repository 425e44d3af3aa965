package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.ixriza.ctk.db.EventDatabase;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.game.GameAction;
import com.ixriza.sdk.component.permission.PermissionRequestActivity;
import com.ixriza.sdk.mediakit.MediaKitActivity;
import com.ixriza.sdk.support.game.GameCallbackManager;
import com.ixriza.sdk.support.game.notice.EventNoticeActionType;
import com.ixriza.sdk.web.SocialWebViewActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import server.WebRoutes;

/** Lua's calls into UserSDKManager, and what comes back to Lua, with the program started. */
@RunWith(RobolectricTestRunner.class)
public class UserSDKManagerTest {
    private Application app;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built, because the activity's startup sends
        // its ad/launch request to it.
        StandInServer.startForApp();
        app = RuntimeEnvironment.getApplication();
        // With both permissions granted, the photo flows run without a permission prompt until a
        // test denies one.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivityTest.resetStart();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The ad/launch request shows that startup has reached the server. Clearing the calls
        // before then could let late startup callbacks land among the test's own calls.
        await(() -> !StandInServer.requests("ad/launch").isEmpty());
        // Clearing here means lua and luaCalled only see the calls the test itself caused.
        Cocos2dxLuaJavaBridge.clearCalls();
    }

    @Test
    public void loginOnAFreshInstallGivesLuaTheGuest() throws Exception {
        UserSDKManager.login();
        await(() -> lua("userSDKManager_sdkLoginCallBack") != null);
        JSONObject user = new JSONObject(lua("userSDKManager_sdkLoginCallBack"));
        assertFalse(user.getString("user").isEmpty());
        assertFalse(UserSDKManager.isAccountBound());
    }

    @Test
    public void pickedPhotoReachesLuaWithItsUrlAndADeniedPermissionSendsFail() throws Exception {
        UserSDKManager.pickPicShow("{\"slot\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        // The media kit is built from the intent the program started, so it runs with the
        // program's own extras. It then starts a picker for a result, which the test answers with
        // a content Uri that is backed by three bytes.
        ShadowActivity kit = shadowOf(Robolectric.buildActivity(MediaKitActivity.class, started(MediaKitActivity.class)).setup().get());
        Uri image = Uri.parse("content://com.example.gallery/images/1");
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        kit.receiveResult(kit.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
        await(() -> lua("userSDKManager_AssetsUploadedCallback") != null);
        JSONObject upload = new JSONObject(lua("userSDKManager_AssetsUploadedCallback"));
        assertTrue(upload.getString("url").startsWith(System.getProperty(StandInServer.PROPERTY)));
        // The remark is the same JSON string the call was given, passed back unchanged.
        assertEquals("{\"slot\":1}", upload.getString("remark"));

        // With storage denied, capturing goes through PermissionRequestActivity and no longer
        // straight to the camera.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSDKManager.capturePicShow("{\"slot\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class,
                started(PermissionRequestActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Refusing in the dialog has to end with "fail" sent to Lua.
        await(() -> "fail".equals(lua("userSDKManager_requestNotificationPermissionBack")));
    }

    @Test
    public void ctkEventIsStoredAndMalformedJsonIsStoredWithoutArgs() throws Exception {
        // The count is taken as a baseline, since the database may already hold client events.
        long before = EventDatabase.getInstance().countEvents("client");
        UserSDKManager.addCTKFixedParam("cl", "lua");
        UserSDKManager.logEventCTK("castle_upgrade", "{\"level\":5}");
        // Broken JSON is still stored, so the count must rise by two, not one.
        UserSDKManager.logEventCTK("broken", "{level");
        await(() -> EventDatabase.getInstance().countEvents("client") == before + 2);
    }

    @Test
    public void pageActionsAndNoticeCountsReachLua() throws Exception {
        GameCallbackManager.getInstance().getGameActionCallBack().action(GameAction.OpenEventCenter);
        await(() -> "1".equals(lua("userSDKManager_madeleineCallback")));

        UserSDKManager.setOnMessageListener();
        shadowOf(Looper.getMainLooper()).idle();
        GameCallbackManager.getInstance().getEventNoticeMessageCallback().onMessageReceive(EventNoticeActionType.Notice, 4);
        // The Notice type with a count of 4 reaches Lua as the pair "3,4".
        await(() -> "3,4".equals(lua("userSDKManager_sdkMessageCallBack")));
    }

    @Test
    public void unreadCommunityAndFaqCountsReachLuaUntilThePageIsOpened() throws Exception {
        UserSDKManager.setOnMessageListener();
        WebRoutes.addMessage("g8", "s2", "community");
        WebRoutes.addMessage("g8", "s2", "faq");
        WebRoutes.addMessage("g8", "s2", "faq");
        UserSDKManager.reportOnline("g8", "s2", "1", "100", "Knight");
        // Both counts go to the same Lua function, so luaCalled searches every call, while lua
        // would keep only the last. Here "1,1" is the one community message and "2,2" the two faq
        // messages.
        await(() -> luaCalled("userSDKManager_sdkMessageCallBack", "1,1") && luaCalled("userSDKManager_sdkMessageCallBack", "2,2"));

        UserSDKManager.openFeedback("menu", false);
        shadowOf(Looper.getMainLooper()).idle();
        // the page's web view loads it from the server, as on a device
        new URL(started(SocialWebViewActivity.class).getStringExtra(SocialWebViewActivity.KEY_URL)).openStream().close();
        // Moving the looper clock on five minutes lets delayed tasks run, so the counts are
        // fetched again after the page was read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Once the page has been loaded, the faq count falls to zero.
        await(() -> luaCalled("userSDKManager_sdkMessageCallBack", "2,0"));
    }

    @Test
    public void luasLanguageReachesTheOldGenerationsPages() throws Exception {
        UserSDKManager.setLanguage(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Language 0 maps to "ar", and the notice page's URL carries it as its lang parameter.
        assertEquals("ar", Global.getAppLanguage());
        UserSDKManager.openNoticeBorad("555", "Knight", "12");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ar", Uri.parse(started(SocialWebViewActivity.class).getStringExtra(SocialWebViewActivity.KEY_URL)).getQueryParameter("lang"));

        // An unknown index such as 99 falls back to "en".
        UserSDKManager.setLanguage(99);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", Global.getAppLanguage());
    }

    @Test
    public void luasPlayerProfileReachesTheSocialServer() throws Exception {
        UserSDKManager.reportGameUserInfo("Rook", "http://example.com/rook.png", "555", "12", "ext1");
        shadowOf(Looper.getMainLooper()).idle();
        // The update counts only if its form carries both the role name and the game user id that
        // were passed in.
        await(() -> StandInServer.requests("social/game/user/update").stream()
                .anyMatch(request -> "Rook".equals(request.form().get("role")) && "555".equals(request.form().get("gameUserId"))));
    }

    static boolean luaCalled(String function, String argument) {
        // The whole pair is compared, so a call to the same function with another argument does
        // not match.
        return Cocos2dxLuaJavaBridge.getCalls().stream().anyMatch(call -> Arrays.equals(call, new String[]{function, argument}));
    }

    /** The activity of that class the program asked to start, from the game or the application. */
    private Intent started(Class<?> type) {
        // The null entry stands for the application: the game's started activities are searched
        // first, then the application's. Each intent read is used up, so a later call cannot find
        // the same intent again.
        for (ShadowActivity from : new ShadowActivity[]{shadowOf(game), null}) {
            Intent intent;
            while ((intent = from != null ? from.getNextStartedActivity() : shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    return intent;
                }
            }
        }
        // Failing here names the missing activity, not a null intent.
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** The argument of the last call into that Lua function, null when there was none. */
    private static String lua(String function) {
        String value = null;
        for (String[] call : Cocos2dxLuaJavaBridge.getCalls()) {
            // Later calls overwrite earlier ones, so the last argument wins.
            if (call[0].equals(function)) value = call[1];
        }
        return value;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // This gives at most 200 rounds of 50 ms, about ten seconds, and stops as soon as the
        // condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked once more, so a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
