/*
 * Drives IxriZaMediaKit under Robolectric, from the host activity through to the upload. Each test
 * calls a kit entry point and checks that the host started MediaKitActivity. It then builds that
 * activity from the started intent, answers its gallery or camera request with receiveResult, and
 * waits for the callback. StandInServer is started once for the class. MediaRoutes.file reads back
 * what the server stored at a URL, so the test can compare those bytes with what it handed over.
 * The callback and awaitResult share the results list, which holds either an UploadMediaResp or an
 * Integer error code.
 */
package com.ixriza.sdk.mediakit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.ixriza.sdk.mediakit.callback.OnSubmitMediaCallback;
import com.ixriza.sdk.mediakit.entity.UploadMediaResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.MediaRoutes;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IxriZaMediaKitTest {
    /**
     * ISO-8859-1 maps each of these chars to one byte of the same value, so IMAGE holds high
     * bytes, CR LF pairs and a dash run; the tests compare the uploaded file with it byte for
     * byte.
     */
    private static final byte[] IMAGE = "\u00ff\u00d8\u00ff\u00e0 photo \r\n--x\r\n bytes".getBytes(StandardCharsets.ISO_8859_1);

    /**
     * JUnit makes a new instance for each test, so each test gets its own set-up host activity and
     * an empty results list.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /** What the kit reported: an UploadMediaResp, or the Integer code of onError. */
    private final List<Object> results = new ArrayList<>();
    /**
     * onFailed records nothing, so a call to it leaves results empty and awaitResult fails on its
     * size check once its waiting runs out.
     */
    private final OnSubmitMediaCallback callback = new OnSubmitMediaCallback() {
        @Override
        public void onError(int errCode) {
            results.add(errCode);
        }

        @Override
        public void onFailed(String err) {
        }

        @Override
        public void onSuccess(UploadMediaResp meida) {
            results.add(meida);
        }
    };

    /**
     * Static and run once for the class, before any host is built; the tests need the server to
     * take the uploads and to refuse the empty file.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForApp();
    }

    @Test
    public void pickedImageIsUploadedWithTheRemark() throws Exception {
        // The remark is passed as given, and the test expects the same string back from
        // resp.getRemark().
        IxriZaMediaKit.pickPicShow(host, "{\"slot\":2}", callback);
        ShadowActivity kit = kitActivity();
        Intent pick = kit.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri image = Uri.parse("content://com.example.gallery/images/7");
        // Registering a stream for this URI makes the content resolver serve IMAGE when the kit
        // opens the picked item.
        shadowOf(host.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(IMAGE));
        // RESULT_OK with the URI as data is what a gallery returns; the upload finishes off the
        // test thread, so the result must be awaited.
        kit.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

        UploadMediaResp resp = (UploadMediaResp) awaitResult();
        assertArrayEquals(IMAGE, MediaRoutes.file(resp.getUrl()));
        assertEquals("{\"slot\":2}", resp.getRemark());
        assertEquals(1, resp.getStatus());
    }

    @Test
    public void cameraPhotoIsUploadedAndItsCacheFileDropped() throws Exception {
        IxriZaMediaKit.capturePicShow(host, "cam", callback);
        ShadowActivity kit = kitActivity();
        Intent capture = kit.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the camera app writes the photo where EXTRA_OUTPUT points
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test expects the EXTRA_OUTPUT URI to name a file under cacheDir/mediakit, and writes
        // IMAGE there under the URI's last path segment.
        File photo = new File(host.getCacheDir(), "mediakit/" + output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(IMAGE);
        }
        // The capture result carries no data intent, so the kit has to find the photo through the
        // URI it handed out.
        kit.receiveResult(capture, Activity.RESULT_OK, null);

        UploadMediaResp resp = (UploadMediaResp) awaitResult();
        assertArrayEquals(IMAGE, MediaRoutes.file(resp.getUrl()));
        assertEquals("cam", resp.getRemark());
        // The cache file is gone once the upload has been reported.
        assertFalse(photo.exists());
    }

    @Test
    public void cancelledPickAndRefusedUploadEndInOnError() throws Exception {
        IxriZaMediaKit.pickPicShow(host, "x", callback);
        ShadowActivity kit = kitActivity();
        // A cancelled pick is reported through onError with ERROR_CANCELLED.
        kit.receiveResult(kit.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(IxriZaMediaKit.ERROR_CANCELLED, awaitResult());

        // the server refuses an empty file
        results.clear();
        IxriZaMediaKit.pickPicShow(host, "x", callback);
        // The second pick starts a new kit activity, so the shadow is fetched again from the
        // host's next started activity.
        kit = kitActivity();
        Uri empty = Uri.parse("content://com.example.gallery/images/8");
        shadowOf(host.getContentResolver()).registerInputStream(empty, new ByteArrayInputStream(new byte[0]));
        kit.receiveResult(kit.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(empty));
        assertEquals(IxriZaMediaKit.ERROR_UPLOAD, awaitResult());
    }

    /** Starts the kit's activity that the host was asked to start. */
    private ShadowActivity kitActivity() {
        // Pops the host's next started activity; the component check fails if the kit started
        // anything other than MediaKitActivity.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaKitActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started intent by itself, so the activity is built from it
        // and set up, which makes it issue the request for a result that the caller then reads.
        return shadowOf(Robolectric.buildActivity(MediaKitActivity.class, started).setup().get());
    }

    /**
     * Idles the main looper and sleeps 25 ms, up to 200 times (about 5 s), stopping once a result
     * arrives. It then requires exactly one entry, so a second callback that came in meanwhile
     * also fails.
     */
    private Object awaitResult() throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, results.size());
        return results.get(0);
    }
}
