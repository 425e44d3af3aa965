package com.ixriza.sdk.mediakit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixriza.sdk.base.env.ServerUrlManager;
import com.ixriza.sdk.mediakit.callback.OnSubmitMediaCallback;
import com.ixriza.sdk.mediakit.entity.UploadMediaResp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Takes a photo with the camera or picks one from the gallery, uploads it with a remark to
 * {@link ServerUrlManager#BASE_SOCIAL_URL} + "media/upload", and reports the server's answer to an
 * {@link OnSubmitMediaCallback} on the main thread. The camera or gallery is started for a result
 * from the kit's own activity, {@link MediaKitActivity}, so the calling activity need not forward
 * its results. The caller asks for the photo permission first.
 * <p>
 * The upload is a multipart POST with the fields "remark" and "file"; the server answers
 * {"code":0,"msg":"...","data":{"url":"...","remark":"...","status":n}}, any other code being a
 * refusal.
 * <p>
 * Codes handed to {@link OnSubmitMediaCallback#onError(int)}:
 * {@link #ERROR_CANCELLED}, {@link #ERROR_NO_APP}, {@link #ERROR_READ}, {@link #ERROR_UPLOAD}.
 */
public class IxriZaMediaKit {
    /** The camera or gallery was closed without a photo. */
    public static final int ERROR_CANCELLED = 1;
    /** No app on the device takes photos or offers images. */
    public static final int ERROR_NO_APP = 2;
    /** The photo could not be read. */
    public static final int ERROR_READ = 3;
    /** The upload failed: no connection, an HTTP error, or the server refused it. */
    public static final int ERROR_UPLOAD = 4;

    private static final String TAG = "IxriZaMediaKit";
    private static final String UPLOAD_PATH = "media/upload";
    private static final String DEFAULT_TYPE = "image/jpeg";

    private static final OkHttpClient sClient = new OkHttpClient();

    /** The callback of the photo being taken or picked, until the kit's activity has a result. */
    private static OnSubmitMediaCallback sCallback;

    public static void capturePicShow(Activity activity, String remark, OnSubmitMediaCallback callback) {
        open(activity, MediaKitActivity.MODE_CAPTURE, remark, callback);
    }

    public static void pickPicShow(Activity activity, String remark, OnSubmitMediaCallback callback) {
        open(activity, MediaKitActivity.MODE_PICK, remark, callback);
    }

    private static void open(Activity activity, int mode, String remark, OnSubmitMediaCallback callback) {
        sCallback = callback;
        activity.startActivity(new Intent(activity, MediaKitActivity.class)
                .putExtra(MediaKitActivity.EXTRA_MODE, mode)
                .putExtra(MediaKitActivity.EXTRA_REMARK, remark));
    }

    /** Hands over the waiting callback, once: each photo is reported once. */
    static OnSubmitMediaCallback takeCallback() {
        OnSubmitMediaCallback callback = sCallback;
        sCallback = null;
        return callback;
    }

    /**
     * Reads the image on a background thread, uploads it with the remark and reports the answer on
     * the main thread. A file of the kit's own (the camera's photo) is deleted once read.
     */
    static void upload(Context context, final Uri image, final String remark, final OnSubmitMediaCallback callback) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes;
                String type;
                try (InputStream in = resolver.openInputStream(image)) {
                    if (in == null) {
                        throw new FileNotFoundException(image.toString());
                    }
                    bytes = readAll(in);
                    type = resolver.getType(image);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    error(callback, ERROR_READ);
                    return;
                }
                if (ContentResolver.SCHEME_FILE.equals(image.getScheme())) {
                    new File(image.getPath()).delete();
                }

                RequestBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("remark", remark == null ? "" : remark)
                        .addFormDataPart("file", image.getLastPathSegment(),
                                RequestBody.create(MediaType.parse(type != null ? type : DEFAULT_TYPE), bytes))
                        .build();
                Request request = new Request.Builder()
                        .url(ServerUrlManager.BASE_SOCIAL_URL + UPLOAD_PATH)
                        .post(body)
                        .build();
                try (Response response = sClient.newCall(request).execute()) {
                    JSONObject answer = new JSONObject(response.body().string());
                    if (!response.isSuccessful() || answer.optInt("code", -1) != 0) {
                        Log.w(TAG, "upload refused: " + response.code() + " " + answer.optString("msg"));
                        error(callback, ERROR_UPLOAD);
                        return;
                    }
                    JSONObject data = answer.getJSONObject("data");
                    final UploadMediaResp resp = new UploadMediaResp(data.optString("url", null),
                            data.optString("remark", null), data.optInt("status"));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(resp);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    error(callback, ERROR_UPLOAD);
                }
            }
        }).start();
    }

    /** Reports an error code on the main thread. */
    static void error(final OnSubmitMediaCallback callback, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
