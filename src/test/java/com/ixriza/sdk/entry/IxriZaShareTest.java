/*
 * Exercises IxriZaShare.share across the targets chosen by its first argument, as the tests use
 * them: 1 Facebook link, 2 Twitter composer, 3 WhatsApp, 4 copy link, 7 Instagram. Every outcome
 * lands in the results list through a single ShareCallback. Each test builds a set-up activity,
 * initializes IxriZaCore with it and clears PermissionManager's static instance both before and
 * after. Target apps appear installed through package records on the shadow package manager.
 * Started intents are read from the activity's shadow, and results of activities started for
 * result go back through IxriZaShare.onShareResult with their request code. Picture shares poll
 * the main looper because their intent is only started after share returns.
 */
package com.ixriza.sdk.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.view.ViewGroup;

import com.facebook.share.widget.ShareDialogActivity;
import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.component.permission.PermissionManager;
import com.ixriza.sdk.component.permission.PermissionRequestActivity;
import com.ixriza.sdk.core.IxriZaCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** IxriZaShare as UserSDKManager.shareFacebookLinkContent and shareUnityEntrance call it. */
@RunWith(RobolectricTestRunner.class)
public class IxriZaShareTest {

    /**
     * Holds one entry per callback call, in order, so tests can compare the whole sequence at
     * once.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Each outcome becomes a string; failures carry code and message, for example "fail 3 WhatsApp
     * is not installed".
     */
    private final ShareCallback callback = new ShareCallback() {
        public void onShareSuccess() { results.add("success"); }
        public void onShareFailed(int errorCode, String errorMsg) { results.add("fail " + errorCode + " " + errorMsg); }
        public void onShareCancel() { results.add("cancel"); }
        public void onShareUnknownResult() { results.add("unknown"); }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so it can start activities
        // and host dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IxriZaCore.init(activity);
        forgetPermissionManager();
    }

    /** PermissionManager keeps the first application it is given: each test starts and leaves it unset. */
    @After
    public void forgetPermissionManager() throws Exception {
        // The field is static, so reflection sets it to null with a null receiver; setAccessible
        // is needed to write it from outside the class.
        Field instance = PermissionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only a package record is added, with no activities, so the share code finds the app by
        // its package name alone.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Opens the Facebook screen for the link, presses the button and hands back its result. */
    private void facebookShare(String link, String button) {
        // Target 1 with only the link set; the empty strings fill the title, picture and path
        // arguments.
        IxriZaShare.share(1, activity, link, "", "", "", "", callback);
        // The Facebook screen is started for result, and its request code is kept to route the
        // result back below.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareDialogActivity.class.getName(), started.intent.getComponent().getClassName());
        ShareDialogActivity dialog = Robolectric.buildActivity(ShareDialogActivity.class, started.intent).setup().get();
        if (button != null) {
            // The screen's root layout holds the link text as its second child, with the buttons
            // among its children.
            ViewGroup screen = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(link, ((android.widget.TextView) screen.getChildAt(1)).getText().toString());
            for (int i = 0; i < screen.getChildCount(); i++) {
                if (screen.getChildAt(i) instanceof Button && ((Button) screen.getChildAt(i)).getText().equals(button)) {
                    screen.getChildAt(i).performClick();
                }
            }
        }
        // Whether or not a button was pressed, the screen must have finished itself; with no
        // button, as for the link without a scheme, it finishes on its own.
        assertTrue(dialog.isFinishing());
        // Feeding the screen's result code and intent to onShareResult, under the original request
        // code, is what produces the callback.
        IxriZaShare.onShareResult(started.requestCode, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void facebookLinkShareReportsPostCancelAndRefusal() {
        facebookShare("https://game.example/event?id=7", "Post");
        facebookShare("https://game.example/event?id=7", "Cancel");
        facebookShare("game.example/event", null);

        assertEquals("success", results.get(0));
        assertEquals("cancel", results.get(1));
        assertEquals("fail 8 Content Url must be an http:// or https:// url", results.get(2));
        assertEquals(3, results.size());
    }

    @Test
    public void whatsAppGetsTitleAndLinkWhenInstalledAndIsReportedMissingOtherwise() {
        IxriZaShare.share(3, activity, "https://game.example/e", "Join me", "", "", "", callback);
        // Without the package nothing is started; the failure reaches the callback with code 3 and
        // is also shown as a toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("fail 3 WhatsApp is not installed", results.get(0));
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());

        install("com.whatsapp");
        // A null callback must not throw. getNextStartedActivity returns the oldest start, so the
        // intent read below is this call's; both calls build the same intent.
        IxriZaShare.share(3, activity, "https://game.example/e", "Join me", "", "", "", null);
        IxriZaShare.share(3, activity, "https://game.example/e", "Join me", "", "", "", callback);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // For WhatsApp the title and the link are joined with a newline.
        assertEquals("Join me\nhttps://game.example/e", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Once the intent is sent, the share reports unknown rather than success.
        assertEquals("unknown", results.get(1));
    }

    @Test
    public void aRefusedPhotoPermissionEndsThePictureShareAsAFailure() {
        install("com.whatsapp");
        // A local picture path makes the share ask for storage permission first, through
        // PermissionRequestActivity started on the application.
        IxriZaShare.share(3, activity, "", "", "", "", "/sdcard/shot.png", callback);
        Intent asked = shadowOf(activity.getApplication()).getNextStartedActivity();
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class, asked).setup().get();
        // The denial is delivered by calling onRequestPermissionsResult directly, with the request
        // code the activity asked under.
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail 7 permission denied]", results.toString());
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() {
        // Target 4 copies only the link, not the title, and reports success at once.
        IxriZaShare.share(4, activity, "https://game.example/e", "Join me", "", "", "", callback);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://game.example/e", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[success]", results.toString());
    }

    @Test
    public void instagramGetsTheDownloadedPictureThroughTheFileProvider() throws Exception {
        // Mounted external storage is needed because the picture is saved under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        install("com.instagram.android");
        // Four bytes are written so that the saved copy's length can be compared afterwards.
        File picture = new File(activity.getCacheDir(), "event.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4});
        }

        // The picture goes in as a file URI in the argument after the empty one, not as the local
        // path used in the permission test.
        IxriZaShare.share(7, activity, "https://game.example/e", "Join me", "", Uri.fromFile(picture).toString(), "", callback);
        Intent sent = null;
        // Polls up to 100 times with 20 ms sleeps, about 2 s, since the picture is saved and the
        // intent started only after share returns.
        for (int i = 0; i < 100 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(activity).getNextStartedActivity();
            if (sent == null) Thread.sleep(20);
        }

        assertEquals("com.instagram.android", sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The saved file is offered through a content URI from the FileProvider, not as a file
        // URI.
        assertEquals("content", uri.getScheme());
        assertEquals("com.and.wareternal.provider", uri.getAuthority());
        String saved = Environment.getExternalStorageDirectory() + "/com.and.wareternal/share/sharePic.jpg";
        // The provider maps the external storage root to share_external, so the path mirrors the
        // saved file's place under that root.
        assertEquals("/share_external/com.and.wareternal/share/sharePic.jpg", uri.getPath());
        assertEquals(4, new File(saved).length());
        // As with WhatsApp, a sent Instagram intent is reported as unknown.
        assertEquals("[unknown]", results.toString());
    }

    @Test
    public void twitterComposerGetsTitleLinkAndDefaultPictureAndReportsItsResult() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        install("com.twitter.android");
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        // The composer activity and an image ACTION_SEND filter are registered so the share can
        // resolve the composer by intent.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(composer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(composer, filter);

        IxriZaShare.share(2, activity, "https://game.example/e", "Join me", "", "", "", callback);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivityForResult();
            if (started == null) Thread.sleep(20);
        }
        assertEquals(composer, started.intent.getComponent());
        // For Twitter the title and the link are joined with a space, not the newline used for
        // WhatsApp.
        assertEquals("Join me https://game.example/e", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = started.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // With no picture given, a drawable resource URI is attached as the default image.
        assertEquals("android.resource://com.and.wareternal/drawable/ixriza_share_default", picture.toString());

        // RESULT_OK with no data is enough to report success.
        IxriZaShare.onShareResult(started.requestCode, Activity.RESULT_OK, null);
        assertEquals("[success]", results.toString());
    }
}
