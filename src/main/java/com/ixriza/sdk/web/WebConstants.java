/*
 * Constants shared by the web layer: request codes, MIME type and encoding strings, the image URL
 * prefix that SocialWebViewActivity intercepts, the pixel bound for those images, page URL
 * parameter keys and the keys of JS callback responses.
 */
package com.ixriza.sdk.web;

import com.ixriza.sdk.base.Global;

public interface WebConstants {
    int CHOOSE_FILE_REQUEST_CODE = 8888;
    String ENCODING_UTF_8 = "UTF-8";
    String CHOOSE_IMAGE_TYPE = "image/*";
    /**
     * WebView加载图片最大大小,单位：像素 px
     */
    int DEFAULT_UPLOAD_SIZE = 1280;
    /**
     * Every intercepted image response is labelled with this type, whatever the format of the
     * source file.
     */
    String IMAGE_MIME_TYPE = "image/jpg";

    /**
     * 上传图片网页中协议
     */
    String WEB_IMAGE_PROTOCOL = "social-web-image://";

    /**
     * WebView中JS最大并发线程数
     */
    int MAX_EXECUTE_THREAD_COUNT = 5;

    String DEFAULT_HTTP_REQUEST_URL = "http://www.google.com/";
    String DEFAULT_CHOOSE_FILE_TYPE = "*/*";

    String PAGE_URL_KEY_ACTION = "action";
    String PAGE_URL_KEY_GAME_ID = "gameid";
    String PAGE_URL_KEY_VERSION = "version";

    /**
     * 页面URL参数前缀，例如："http://pages.example/pages/about?param_title=about&param_version=1.0"
     */
    String PAGE_URL_KEY_PARAM_FREFIX = "param_";

    // JS回调返回协议头
    String RESPONSE_RESULT_KEY = "result";
    String RESPONSE_PATH_KEY = "path";
    String RESPONSE_DATA_KEY = "data";
    String RESPONSE_CONTENT_PATH_KEY = "contentPath";

    /**
     * 网络请求默认图片保存文件夹
     */
    String DEFAULT_SAVE_IMAGE_DIR = Global.BASE_DIR + "image";
}
