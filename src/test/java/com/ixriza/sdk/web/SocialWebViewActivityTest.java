/*
 * Drives SocialWebViewActivity under Robolectric the way its page's script would. Each test opens
 * the activity from the intent ActivityManager builds, then calls methods on the JavaScript
 * interface the web view registered. It reads the reply the activity evaluates in the web view as
 * a nativeOnResponse(...) script. request and answer pair a bridge call with its reply by running
 * the main looper until a new reply script appears, and pick and upload build the image flows on
 * top of them. setUp fills IxriZaGame's static app fields before any page opens, and the getConfig
 * reply is checked against them.
 */
package com.ixriza.sdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.sdk.ActivityManager;
import com.ixriza.sdk.JsInterfaceFactory;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.game.GameAction;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.permission.PermissionRequestActivity;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterProvider;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;
import com.ixriza.sdk.support.game.GameCallbackManager;
import com.ixriza.sdk.support.game.js.GameJsInterface;
import com.ixriza.sdk.user.base.share.IxriZaShare;
import com.ixriza.sdk.user.share.TwitterInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.MediaRoutes;
import server.StandInServer;

/**
 * The page host, opened with the intent ActivityManager builds; the page's script is played by
 * calling the bridge methods it would call.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialWebViewActivityTest {
    /**
     * Base URL returned by StandInServer.startForApp; the tests append paths to it with no
     * separator.
     */
    private String server;
    /**
     * A bare activity acting as the game: open starts the page from it and takes the started
     * intent back from its shadow.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // These statics are set before open, since the page is built afterwards; getConfig is
        // expected to report APPID as appId.
        IxriZaGame.APP_CONTEXT = RuntimeEnvironment.getApplication();
        IxriZaGame.GAME_ACTIVITY = game;
        IxriZaGame.APPID = "1001";
        IxriZaGame.APPKEY = "secret";
    }

    private SocialWebViewActivity open(String url, String jsType) {
        // Under Robolectric this start is only recorded on the game's shadow, so the intent is
        // taken back and the activity is built and set up from it, with the extras ActivityManager
        // put in.
        ActivityManager.openOldSocialWebViewActivity(game, url, jsType);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(SocialWebViewActivity.class, intent).setup().get();
    }

    private static ShadowWebView webView(Activity page) {
        // The shadow records what the SocialWebView loaded and evaluated, and its clients and
        // JavaScript interfaces, which the tests read or invoke directly.
        return shadowOf((SocialWebView) page.findViewById(R.id.web_view));
    }

    /** Plays the page's script: calls request(action, data) and waits for its nativeOnResponse. */
    private static JsonObject request(Activity page, String action, String data) throws Exception {
        // The script last evaluated before the call lets answer tell the new reply from earlier
        // ones.
        String before = webView(page).getLastEvaluatedJavascript();
        bridge(page).request(action, data);
        return answer(page, before, action);
    }

    /** Waits for the page's next nativeOnResponse after the script `before`. */
    private static JsonObject answer(Activity page, String before, String action) throws Exception {
        // The reply may come only after queued work, so each of up to 200 rounds runs the main
        // looper's queue, checks, then sleeps 10 ms.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = webView(page).getLastEvaluatedJavascript();
            // Scripts other than a new nativeOnResponse call are passed over.
            if (script != null && !script.equals(before) && script.startsWith("nativeOnResponse(")) {
                // Strips the call down to its single argument, a JSON string literal. For example,
                // nativeOnResponse("{\"callbackId\":\"c1\"}") leaves "{\"callbackId\":\"c1\"}".
                String argument = script.substring("nativeOnResponse(".length(), script.length() - 1);
                // Two decodes: Gson turns the literal into its string {"callbackId":"c1"}, then
                // JsonParser turns that into an object.
                return JsonParser.parseString(new Gson().fromJson(argument, String.class)).getAsJsonObject();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + action);
    }

    @Test
    public void pageLoadsItsUrlAndTheBridgeAnswers() throws Exception {
        // A UserModule provider whose GetUserId action answers "u-77" is registered with the
        // router, so getUser's userId is expected to come from it.
        RouterProvider users = new RouterProvider("UserModule");
        users.addAction(new RouterAction<String>() {
            @Override
            public RouterResponse<String> invoke(Context context, RouterRequest request) {
                RouterResponse<String> response = new RouterResponse<>();
                response.setResult("u-77");
                return response;
            }

            @Override
            public String getName() {
                return "GetUserId";
            }
        });
        RouterManager.getInstance().registerProvider(users);
        String url = server + "socialweb/?action=social&gameid=1001";
        SocialWebViewActivity page = open(url, null);
        // The page loads the URL exactly as passed to open.
        assertEquals(url, webView(page).getLastLoadedUrl());

        // The callbackId the script sent comes back at the top level, and the data under rspData.
        JsonObject user = request(page, "getUser", "{\"callbackId\":\"c1\"}");
        assertEquals("c1", user.get("callbackId").getAsString());
        assertEquals("u-77", user.getAsJsonObject("rspData").get("userId").getAsString());

        JsonObject config = request(page, "getConfig", "{\"callbackId\":\"c2\"}").getAsJsonObject("rspData");
        assertEquals("1001", config.get("appId").getAsString());
        assertEquals("android", config.get("platform").getAsString());
        assertEquals(page.getPackageName(), config.get("packageName").getAsString());

        // A request with no callbackId is still answered.
        JsonObject device = request(page, "getDevice", "{}").getAsJsonObject("rspData");
        assertEquals("android", device.get("platform").getAsString());

        // The item is a JSON string inside the JSON params. No reply is awaited, so the loop below
        // polls the stored value until it is non-empty, for about 2 s at most.
        bridge(page).request("localStorageSetItem", "{\"params\":{\"key\":\"draft\",\"item\":\"{\\\"text\\\":\\\"hi\\\"}\"}}");
        for (int i = 0; i < 200 && LocalStorageUtil.get(page).getAsString("draft").isEmpty(); i++) {
            Thread.sleep(10);
        }
        JsonObject item = request(page, "localStorageGetItem", "{\"params\":{\"key\":\"draft\"}}");
        // The stored string comes back parsed, as an object whose text is "hi".
        assertEquals("hi", item.getAsJsonObject("rspData").getAsJsonObject("item").get("text").getAsString());

        // An action the bridge does not know is answered with an error in rspData rather than left
        // unanswered.
        JsonObject unknown = request(page, "openTheVault", "{\"callbackId\":\"c9\"}");
        assertEquals("interface not exist", unknown.getAsJsonObject("rspData").get("error").getAsString());

        // closePage has no reply to wait for, so the test polls isFinishing instead.
        bridge(page).request("closePage", "{}");
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(10);
        }
        assertTrue(page.isFinishing());
    }

    /** A picture on the device, as a page's script names one. */
    private static File picture(Activity page, String name) throws Exception {
        // Writes a 40×30 PNG into the page's cache directory; its absolute path is what a script
        // passes as "path".
        File file = new File(page.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static SocialJsInterface bridge(Activity page) {
        // The page's bridge is registered under the name "social".
        return (SocialJsInterface) webView(page).getJavascriptInterface("social");
    }

    /** The page's chooseImage, answered by the gallery with the picture's URI. */
    private static JsonObject pick(Activity page, Uri picture) throws Exception {
        // Storage permission is granted first; the test then expects chooseImage to start an
        // ACTION_GET_CONTENT intent from the page itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String before = webView(page).getLastEvaluatedJavascript();
        bridge(page).request("chooseImage", "{\"callbackId\":\"c5\"}");
        // Waits, for up to 200 rounds, until the page has started an activity.
        for (int i = 0; i < 200 && shadowOf(page).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(page).getNextStartedActivity().getAction());
        // The gallery's result is handed to the bridge's onActivityResult with the file-chooser
        // request code, and the bridge answers the script's c5 call.
        bridge(page).onActivityResult(WebConstants.CHOOSE_FILE_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(picture));
        return answer(page, before, "chooseImage");
    }

    /** The page's uploadImage of the picture at the path to the URL: the bridge's answer. */
    private static JsonObject upload(Activity page, String url, String path) throws Exception {
        // Builds the uploadImage call with callbackId "30", the target url, the file path and a
        // nested params object. The test expects the nested remark "r30" back in data.
        return request(page, "uploadImage", "{\"callbackId\":\"30\",\"params\":{\"url\":\"" + url + "\",\"path\":\""
                + path + "\",\"params\":{\"remark\":\"r30\"}}}").getAsJsonObject("rspData");
    }

    @Test
    public void pagesImageUploadAnswersTheStoredFilesUrl() throws Exception {
        SocialWebViewActivity page = open(server + "socialweb/?action=social", null);
        File file = picture(page, "upload.png");
        String path = file.getAbsolutePath();
        // only a picture handed to the page, and only to the social server
        assertFalse(upload(page, "web/upload", path).get("result").getAsBoolean());
        // Picking the picture answers with its absolute path, which upload may then use.
        assertEquals(path, pick(page, Uri.fromFile(file)).getAsJsonObject("rspData").get("path").getAsString());
        assertFalse(upload(page, server.replace("127.0.0.1", "localhost") + "social/web/upload", path).get("result").getAsBoolean());
        // The relative "web/upload" is accepted once the file has been picked.
        JsonObject answer = upload(page, "web/upload", path);
        assertTrue(answer.get("result").getAsBoolean());
        JsonObject data = answer.getAsJsonObject("data");
        assertEquals("r30", data.get("remark").getAsString());
        // The returned URL names bytes the server actually stored.
        assertTrue(MediaRoutes.file(data.get("url").getAsString()).length > 0);
    }

    @Test
    public void aPickedFileWithoutAPathIsAnsweredFalse() throws Exception {
        SocialWebViewActivity page = open(server + "socialweb/?action=social", null);
        // A content URI that resolves to no file path still gets a reply to c5, with result false.
        JsonObject answer = pick(page, Uri.parse("content://none/1"));
        assertEquals("c5", answer.get("callbackId").getAsString());
        assertFalse(answer.getAsJsonObject("rspData").get("result").getAsBoolean());
    }

    @Test
    public void aShareRefusedThePhotoPermissionIsAnsweredFalse() throws Exception {
        IxriZaShare.setShareInterfaces(TwitterInterface.getInstance());
        SocialWebViewActivity page = open(server + "socialweb/?action=social", null);
        String before = webView(page).getLastEvaluatedJavascript();
        // A type 2 share with a URL; the test expects it to open PermissionRequestActivity.
        bridge(page).request("share", "{\"callbackId\":\"s2\",\"params\":{\"type\":2,\"url\":\"https://game.example/e\"}}");
        Intent asked = null;
        String permissionScreen = PermissionRequestActivity.class.getName();
        // The permission screen's start is read from the application's shadow, and other started
        // intents are skipped until it appears.
        for (int i = 0; i < 200 && (asked == null || !asked.getComponent().getClassName().equals(permissionScreen)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        // The screen's last permission request supplies the code and names that are answered with
        // a denial.
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class, asked).setup().get();
        ShadowActivity.PermissionsRequest permissions = shadowOf(request).getLastRequestedPermission();
        request.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Idling lets the denial raise a dialog; its negative button declines, after which the
        // share is answered false.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(answer(page, before, "share").getAsJsonObject("rspData").get("result").getAsBoolean());
    }

    @Test
    public void headerFollowsThePageMeta() {
        SocialWebViewActivity page = open(server + "supportweb/?action=faqs", null);
        View header = page.findViewById(R.id.webview_header_container);
        SocialWebView view = page.findViewById(R.id.web_view);
        // Progress 100 makes the activity evaluate a script whose callback receives the page's
        // meta; the test plays that callback's value.
        webView(page).getWebChromeClient().onProgressChanged(view, 100);
        // The value is a JSON string literal holding JSON. With isWithHeader "false", the header
        // is hidden, the web container is shown and the loading status is hidden.
        webView(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"isWithHeader\\\":\\\"false\\\"}\"");
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.webview_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.webview_load_status_container).getVisibility());
        // A later "true" brings the header back.
        webView(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"{\\\"isWithHeader\\\":\\\"true\\\"}\"");
        assertEquals(View.VISIBLE, header.getVisibility());
    }

    @Test
    public void gameActionsOfThePagesReachTheGame() throws Exception {
        List<GameAction> actions = new ArrayList<>();
        // Every GameAction reaching the game callback is kept in arrival order.
        GameCallbackManager.getInstance().setGameActionCallBack(actions::add);

        SocialWebViewActivity social = open(server + "socialweb/?action=social", null);
        bridge(social).request("openGameMall", "{}");
        for (int i = 0; i < 200 && actions.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(GameAction.OpenGameMall, actions.get(0));
        // The social page finishes with GAME_ACTION_RESULT_CODE after passing the action on.
        assertEquals(SocialWebViewActivity.GAME_ACTION_RESULT_CODE, shadowOf(social).getResultCode());
        assertTrue(social.isFinishing());

        // The old event-notice type registers a GameJsInterface named "EventNotice". Its
        // openEventCenter is checked without waiting, so it is expected to reach the callback
        // before returning.
        SocialWebViewActivity notice = open(server + "gamesupport/game/eventnotice/index?guid=p1", JsInterfaceFactory.TYPE_OLD_EVENT_NOTICE);
        ((GameJsInterface) webView(notice).getJavascriptInterface("EventNotice")).openEventCenter();
        assertEquals(GameAction.OpenEventCenter, actions.get(1));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void localImagesAreServedToThePage() throws Exception {
        SocialWebViewActivity page = open(server + "socialweb/?action=postDetails", null);
        File file = picture(page, "shot.png");
        SocialWebView view = page.findViewById(R.id.web_view);
        WebResourceResponse image = webView(page).getWebViewClient()
                .shouldInterceptRequest(view, WebConstants.WEB_IMAGE_PROTOCOL + file.getAbsolutePath());
        // The MIME type is image/jpg even though the file is a PNG.
        assertEquals("image/jpg", image.getMimeType());
        assertTrue(image.getData().read() != -1);
        // Ordinary URLs get null, leaving the web view to fetch them itself.
        assertNull(webView(page).getWebViewClient().shouldInterceptRequest(view, server + "socialweb/logo.png"));
    }
}
