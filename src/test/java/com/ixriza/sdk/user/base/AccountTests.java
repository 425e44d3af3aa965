package com.ixriza.sdk.user.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixriza.sdk.base.IxriZaBase;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.user.IxriZaUser;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Test support for the account jobs: a game launch, what Lua is told, and a finger on the screens. */
public class AccountTests {

    /** The game's callbacks, as UserSDKManager forwards them to Lua. */
    public static class Lua implements OnUserCallbackListener {
        public final List<String> calls = new ArrayList<>();
        public final List<IxriZaUserInfo> logins = new ArrayList<>();

        @Override
        public void onHikitsugiLoginFailed(int errorCode, String errorMsg) {
            calls.add("hikitsugiFailed");
        }

        @Override
        public void onUserBound(int launchResult) {
            calls.add("bound");
        }

        @Override
        public void onUserInfoChanged(int changeType, IxriZaUserInfo info) {
            calls.add("changed:" + info.getUserId());
        }

        @Override
        public void onUserLoginCancel() {
            calls.add("cancel");
        }

        @Override
        public void onUserLoginFailed(String errorCode, String errorMsg) {
            calls.add("failed");
        }

        @Override
        public void onUserLoginSuccess(IxriZaUserInfo info) {
            calls.add("login:" + info.getUserId());
            logins.add(info);
        }

        @Override
        public void onUserReload() {
            calls.add("reload");
        }
    }

    /** A first launch on a new device: the stand-in server, the game activity, nothing cached. */
    public static Activity freshInstall() throws Exception {
        StandInServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        IxriZaGame.APP_CONTEXT = app;
        IxriZaGame.GAME_ACTIVITY = game;
        RequestManager.getInstance().init(app, app.getCacheDir().getPath(), false);
        // as IxriZaGame.init starts the old modules
        IxriZaBase.initBase(game);
        IxriZaUser.initUser(game);
        // the cache singleton keeps the preferences of the application it was first made with
        Class<?> holder = Class.forName(BaseUserCache.class.getName() + "$SingleTonHolder");
        Field instance = holder.getDeclaredField("instance");
        instance.setAccessible(true);
        Constructor<BaseUserCache> constructor = BaseUserCache.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        instance.set(null, constructor.newInstance());
        relaunch();
        return game;
    }

    /** The game process starts again: nothing in memory, the device's cache kept. */
    public static void relaunch() {
        AccountManager.getInstance().setCurrentLoginAccount(null);
    }

    /** Runs the main looper until done holds (HTTP answers arrive on it), at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the answer to one more request at that path; returns its form fields' request. */
    public static StandInServer.Request awaitRequest(String path, int before) throws InterruptedException {
        await(() -> StandInServer.requests(path).size() > before);
        // the answer is handled on the main looper after it arrives
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        return StandInServer.requests(path).get(before);
    }

    public static int count(String path) {
        return StandInServer.requests(path).size();
    }

    public static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, created and shown. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
