package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer;
import server.WebRoutes;

/**
 * The start: launches AppActivity under Robolectric and lets a person play the Lua side at a
 * console. Each input line is a bridge call into UserSDKManager or AppActivity (a method name and
 * its arguments; an argument with spaces or quotes goes between single quotes), one of the commands
 * that act on the screen as a finger would, or one that plays a party outside the program (another
 * app, a page's script, a tapped push, the servers, the downloader, time passing). Every call back
 * into Lua is printed by the bridge stand-in; pages loaded, scripts run in them and toasts shown
 * are printed too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LuaConsole.ScriptPrintingWebView.class, LuaConsole.DeviceBitmapFactory.class})
public class LuaConsole {
    private static final String HELP = "commands: [AppActivity.]<UserSDKManager or AppActivity method> [args...] | views"
            + " | type <id> <text> | click <id or text> | back | answer <file>|cancel | js <interface> <method> [args...]"
            + " | push <extra> <value>... | unread event|notice|other|community|faq | wait <seconds> | download <percent>"
            + " | help | quit";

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
                    settle();
                } catch (Throwable e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    System.out.println("error: " + cause);
                }
            }
            System.out.print("> ");
        }
    }

    /** Starts the stand-in server and AppActivity. */
    static Activity start() throws Exception {
        StandInServer.startForApp();
        // The player allows each permission the game asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        // The device has Google Play services (the sign-in stand-in in stubs/ answers for it), and the
        // apps the game shares to.
        for (String name : new String[]{"com.google.android.gms", "com.twitter.android", "com.whatsapp", "com.instagram.android"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        }
        // The gallery's pictures (see answer) give their file's path under MediaStore's data column.
        ShadowContentResolver.registerProviderInternal("console.gallery", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{uri.getPath()});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        });
        ActivityController<? extends Activity> game = Robolectric.buildActivity(AppActivity.class).setup();
        screens.add(new Screen(game, null, -1));
        Activity activity = game.get();
        settle();
        return activity;
    }

    /** Prints each script the program runs in a web view, as it runs it. */
    @Implements(WebView.class)
    public static class ScriptPrintingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            System.out.println("[script] " + script);
            super.evaluateJavascript(script, callback);
        }

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            if (url != null && url.startsWith("javascript:")) {
                System.out.println("[script] " + url.substring("javascript:".length()));
            }
            super.loadUrl(url, headers);
        }
    }

    /** Decodes no picture from a file that isn't there, as a device does (Robolectric's legacy one makes one up). */
    @Implements(BitmapFactory.class)
    public static class DeviceBitmapFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
            return new File(pathName).exists() ? ShadowBitmapFactory.decodeFile(pathName, options) : null;
        }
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
    /** The last intent for another app that the program started for a result, and who asked. */
    private static Intent otherApp;
    private static Activity otherAppCaller;
    /** The URL each web view loaded last, and how many toasts were printed. */
    private static final Map<WebView, String> pages = new HashMap<>();
    private static int toasts;

    /**
     * Runs what the main thread and the SDK's background work have queued, for a short while: the
     * activities the program starts open as on a device, a finished one closes and hands its
     * result to the one that asked for it, a web view fetches the page it loads and tells its
     * client the page finished, and each toast is printed.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric logs the activities started in the whole program: the newest screen asked.
            ShadowActivity.IntentForResult started;
            while (!screens.isEmpty() && (started = shadowOf(newest()).getNextStartedActivityForResult()) != null) {
                open(started.intent, newest(), started.requestCode);
            }
            for (Screen screen : new ArrayList<>(screens)) {
                WebView web = webView(screen.controller.get());
                String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
                if (url != null && !url.equals(pages.put(web, url)) && !url.startsWith("javascript:")) {
                    System.out.println("[page] " + url);
                    if (url.startsWith(System.getProperty(StandInServer.PROPERTY))) {
                        ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
                    }
                    WebViewClient client = shadowOf(web).getWebViewClient();
                    WebChromeClient chrome = shadowOf(web).getWebChromeClient();
                    if (client != null) client.onPageStarted(web, url, null);
                    if (chrome != null) chrome.onProgressChanged(web, 100);
                    if (client != null) client.onPageFinished(web, url);
                }
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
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

    private static Activity newest() {
        return screens.get(screens.size() - 1).controller.get();
    }

    /** The web view on that screen, null when it has none. */
    private static WebView webView(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof WebView) return (WebView) view;
        }
        return null;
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
            if (requestCode >= 0) {
                otherApp = intent;
                otherAppCaller = caller;
            }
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
            case "answer": {
                // Another app answers: a camera writes the file where the intent asks, a gallery
                // hands back a content URI whose stream is the file; or it cancels.
                Intent data = null;
                int result = Activity.RESULT_CANCELED;
                if (!words.get(1).equals("cancel")) {
                    File file = new File(words.get(1));
                    Uri output = otherApp.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    if (output != null) {
                        try (OutputStream out = otherAppCaller.getContentResolver().openOutputStream(output)) {
                            Files.copy(file.toPath(), out);
                        }
                    } else {
                        Uri picked = Uri.parse("content://console.gallery" + file.getAbsolutePath());
                        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked,
                                new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
                        data = new Intent().setData(picked);
                    }
                    result = Activity.RESULT_OK;
                }
                shadowOf(otherAppCaller).receiveResult(otherApp, result, data);
                return;
            }
            case "js": {
                // The page's script calls the object the program added to the top screen's web view.
                Object bridge = shadowOf(webView(newest())).getJavascriptInterface(words.get(1));
                call(bridge.getClass(), bridge, words.get(2), words.subList(3, words.size()));
                return;
            }
            case "push": {
                // The player taps a push notification carrying these extras.
                Intent tap = new Intent(Intent.ACTION_MAIN);
                for (int i = 1; i + 1 < words.size(); i += 2) {
                    tap.putExtra(words.get(i), words.get(i + 1));
                }
                screens.get(0).controller.newIntent(tap);
                return;
            }
            case "unread": {
                // The server gives the player its polls ask for one more unread item of the kind.
                Map<String, String> player = null;
                for (StandInServer.Request request : StandInServer.requests()) {
                    if (request.path.endsWith("notice/init") || request.path.endsWith("message/unread")) {
                        player = request.form();
                    }
                }
                String kind = words.get(1);
                if (player == null) {
                    System.out.println("no player online yet");
                } else if (kind.equals("community") || kind.equals("faq")) {
                    WebRoutes.addMessage(player.get("guid"), player.get("sid"), kind);
                } else {
                    WebRoutes.addEventNotice(player.get("guid"), player.get("sid"), kind);
                }
                return;
            }
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words.get(1))));
                return;
            case "download": {
                // The downloader service reports the expansion file's progress, at 1 MB/s, and at
                // 100 its completion.
                long total = 100L << 20;
                long done = total * Integer.parseInt(words.get(1)) / 100;
                float bytesPerMillisecond = 1048.576f;
                Activity game = screens.get(0).controller.get();
                DownloaderService.report(game, IDownloaderClient.STATE_DOWNLOADING,
                        new DownloadProgressInfo(total, done, (long) ((total - done) / bytesPerMillisecond), bytesPerMillisecond));
                if (done >= total) {
                    DownloaderService.report(game, IDownloaderClient.STATE_COMPLETED, null);
                }
                return;
            }
            default: {
                int dot = name.indexOf('.');
                Class<?> type = Class.forName("org.cocos2dx.lua." + (dot > 0 ? name.substring(0, dot) : "UserSDKManager"));
                call(type, null, name.substring(dot + 1), words.subList(1, words.size()));
            }
        }
    }

    /** Calls the target's (or the class's static) public method of that name and argument count. */
    private static void call(Class<?> type, Object target, String method, List<String> args) throws Exception {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.size()) {
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(types[i], args.get(i));
                }
                Object result = m.invoke(target, values);
                if (m.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        System.out.println("no " + type.getSimpleName() + "." + method + " with " + args.size() + " arguments");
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
