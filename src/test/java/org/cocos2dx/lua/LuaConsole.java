package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
        // The player allows the storage permission the game asks for at its start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(app).setup().get();
        settle();
        return activity;
    }

    /** Runs what the main thread and the SDK's background work have queued, for a short while. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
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
