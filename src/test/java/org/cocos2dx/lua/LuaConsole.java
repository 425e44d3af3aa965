package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches AppActivity under Robolectric and lets a person play the Lua side at a
 * console. Each input line is a bridge call into UserSDKManager (a method name and its arguments;
 * an argument with spaces or quotes goes between single quotes), or one of the commands that act
 * on the screen as a finger would. Every call back into Lua is printed by the bridge stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaConsole {
    private static final String HELP = "commands: <UserSDKManager method> [args...] | views | type <id> <text>"
            + " | click <id or text> | back | help | quit";

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(LuaConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        start();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.print("> ");
        while ((line = in.readLine()) != null) {
            List<String> words = split(line.trim());
            if (!words.isEmpty()) {
                if (words.get(0).equals("quit")) {
                    break;
                }
                try {
                    command(words);
                } catch (Throwable e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    System.out.println("error: " + cause);
                }
                settle();
            }
            System.out.print("> ");
        }
    }

    /** Starts the stand-in server and AppActivity; null when AppActivity is not in the build yet. */
    static Activity start() throws Exception {
        Class.forName("server.StandInServer").getMethod("startForApp").invoke(null);
        Class<? extends Activity> app;
        try {
            app = Class.forName("org.cocos2dx.lua.AppActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("AppActivity is not in the build yet (see README, \"Not yet in the build\"): nothing to start");
            return null;
        }
        // The player allows each permission the game asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        // The device has Google Play services (the sign-in stand-in in stubs/ answers for it).
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        ActivityController<? extends Activity> game = Robolectric.buildActivity(app).setup();
        screens.add(new Screen(game, null, -1));
        Activity activity = game.get();
        settle();
        return activity;
    }

    /** An activity on screen, with the one that started it for a result. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private static final List<Screen> screens = new ArrayList<>();

    /**
     * Runs what the main thread and the SDK's background work have queued, for a short while: the
     * activities the program starts open as on a device, a finished one closes and hands its
     * result to the one that asked for it.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Screen screen : new ArrayList<>(screens)) {
                ShadowActivity.IntentForResult started;
                while ((started = shadowOf(screen.controller.get()).getNextStartedActivityForResult()) != null) {
                    open(started.intent, screen.controller.get(), started.requestCode);
                }
            }
            for (Screen screen : new ArrayList<>(screens)) {
                Activity activity = screen.controller.get();
                if (activity.isFinishing()) {
                    screens.remove(screen);
                    screen.controller.pause().stop().destroy();
                    if (screen.caller != null && screen.requestCode >= 0) {
                        shadowOf(screen.caller).receiveResult(screen.controller.getIntent(),
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                }
            }
            Thread.sleep(50);
        }
    }

    private static void open(Intent intent, Activity caller, int requestCode) {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = null;
        try {
            type = component == null ? null : Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // another app's screen
        }
        if (type == null) {
            System.out.println("[screen] the program starts another app: " + intent);
            return;
        }
        System.out.println("[screen] " + type.getSimpleName());
        screens.add(new Screen(Robolectric.buildActivity(type, intent).setup(), caller, requestCode));
    }

    private static void command(List<String> words) throws Exception {
        String name = words.get(0);
        switch (name) {
            case "help":
                System.out.println(HELP);
                return;
            case "views":
                print(top(), 0);
                return;
            case "type": {
                TextView view = (TextView) find(top(), words.get(1));
                view.setText(words.size() > 2 ? words.get(2) : "");
                return;
            }
            case "click":
                find(top(), words.get(1)).performClick();
                return;
            case "back": {
                View top = top();
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
            default:
                call(name.startsWith("UserSDKManager.") ? name.substring(15) : name, words.subList(1, words.size()));
        }
    }

    private static void call(String method, List<String> args) throws Exception {
        Class<?> bridge = Class.forName("org.cocos2dx.lua.UserSDKManager");
        for (Method m : bridge.getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.size()) {
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(types[i], args.get(i));
                }
                Object result = m.invoke(null, values);
                if (m.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        System.out.println("no UserSDKManager." + method + " with " + args.size() + " arguments");
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class) return Integer.parseInt(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        return value;
    }

    /** The top-most window's root view: a dialog or popup over the activity, else the activity. */
    @SuppressWarnings("unchecked")
    static View top() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(instance);
        return roots.isEmpty() ? null : roots.get(roots.size() - 1);
    }

    static View find(View root, String key) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v.isShown() && key.equals(idName(v))) return v;
        }
        for (View v : all) {
            if (v.isShown() && v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText()))) return v;
        }
        throw new IllegalArgumentException("no view shown with id or text " + key);
    }

    private static void collect(View v, List<View> out) {
        if (v == null) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static void print(View v, int depth) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + " " + idName(v) + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth + 1);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return "-";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "#" + v.getId();
        }
    }

    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean started = false;
        for (char c : line.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
                started = true;
            } else if (c == ' ' && !quoted) {
                if (started) words.add(word.toString());
                word.setLength(0);
                started = false;
            } else {
                word.append(c);
                started = true;
            }
        }
        if (started) words.add(word.toString());
        return words;
    }
}
