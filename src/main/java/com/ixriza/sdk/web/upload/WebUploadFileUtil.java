package com.ixriza.sdk.web.upload;

import com.ixriza.sdk.base.env.ServerUrlManager;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.factory.ServiceFactory;
import com.ixriza.sdk.web.WebConstants;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * The bridge action uploadImage: posts the image as a multipart form to the URL the page gives
 * (on the social server's host), the image in the part "file" and the page's fields as text parts.
 */
public class WebUploadFileUtil {

    public interface WebUploadApiService {
        @Multipart
        @POST
        Observable<HttpResult> uploadFile(@Url String url, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);
    }

    /** The page's URL, resolved against the social base URL, names the social server's host. */
    public static boolean isSocialUrl(String url) {
        HttpUrl base = HttpUrl.parse(ServerUrlManager.BASE_SOCIAL_URL);
        HttpUrl target = base == null ? null : base.resolve(url);
        return target != null && target.host().equals(base.host());
    }

    public static Observable<HttpResult> uploadFile(String url, Map<String, Object> params, byte[] bytes) {
        Map<String, RequestBody> parts = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                parts.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(entry.getValue())));
            }
        }
        RequestBody image = RequestBody.create(MediaType.parse(WebConstants.IMAGE_MIME_TYPE), bytes);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + ".jpg", image);
        // A relative URL from the page is resolved against the social base URL.
        return ServiceFactory.getInstance().getService(ServerUrlManager.BASE_SOCIAL_URL, WebUploadApiService.class)
                .uploadFile(url, parts, file);
    }
}
