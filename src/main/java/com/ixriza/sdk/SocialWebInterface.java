/*
 * Web implementation of the social interface. Each call turns a page path plus parameters into a
 * URL through SocialWebUrlHelper, using either its social or its support builder, and opens that
 * URL with ActivityManager's social web view. Parameters arrive either as a ready string or as a
 * map of named values, and parameterless pages pass an empty string. The only state is a log tag.
 * Its module name is what SocialManager checks when deciding whether to fall back to another
 * registered implementation.
 */
package com.ixriza.sdk;

import android.app.Activity;

import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.web.SocialWebUrlHelper;

import java.util.HashMap;
import java.util.Map;

public class SocialWebInterface implements SocialInterface {

    /**
     * The trailing space separates the class name from the method name that each log call appends.
     */
    private String TAG = "SocialWebInterface ";

    private static class SingletonHolder {
        private static SocialWebInterface instance = new SocialWebInterface();
    }

    private SocialWebInterface() {
    }

    public static SocialWebInterface getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * String form: params is handed to the helper as given; callers without parameters pass "".
     */
    private void openSocialWebPage(Activity context, String path, String params) {
        String url = SocialWebUrlHelper.getSocialUrl(path, params);
        ActivityManager.openSocialWebViewActivity(context, url);
    }

    /**
     * Map form: used by the methods that send named values, which include boxed booleans and
     * numbers.
     */
    private void openSocialWebPage(Activity context, String path, Map<String, Object> params) {
        String url = SocialWebUrlHelper.getSocialUrl(path, params);
        ActivityManager.openSocialWebViewActivity(context, url);
    }

    @Override
    public void showSocial(Activity context) {
        LogUtil.d(TAG + "showSocial");
        openSocialWebPage(context, "social", "");
    }

    @Override
    public void showSocialPage(Activity context, String socialPage) {
        openSocialWebPage(context, socialPage, "");
    }

    @Override
    public void showSocialPage(Activity context, String socialPage, String pageParams) {
        openSocialWebPage(context, socialPage, pageParams);
    }

    /**
     * Same two forms as openSocialWebPage, but the URL comes from the support builder. FAQ,
     * feedback, issue and session pages use this one.
     */
    private void openSupportWebPage(Activity context, String path, String params) {
        String url = SocialWebUrlHelper.getSupportUrl(path, params);
        ActivityManager.openSocialWebViewActivity(context, url);
    }

    private void openSupportWebPage(Activity context, String path, Map<String, Object> params) {
        String url = SocialWebUrlHelper.getSupportUrl(path, params);
        ActivityManager.openSocialWebViewActivity(context, url);
    }

    @Override
    public void showFAQs(Activity context) {
        LogUtil.d(TAG + "showFAQs");
        openSupportWebPage(context, "faqs", "");
    }

    @Override
    public void showFAQSectionWithCode(Activity context, String sectionCode, String source) {
        LogUtil.d(TAG + "showFAQSectionWithCode");
        // A fresh HashMap per call; the keys here are the names the URL helper receives, not the
        // Java parameter names.
        Map<String, Object> params = new HashMap<>();
        params.put("sectionCode", sectionCode);
        params.put("source", source);
        openSupportWebPage(context, "faqSection", params);
    }

    @Override
    public void showSingleFAQWithCode(Activity context, String questionCode, String source) {
        LogUtil.d(TAG + "showSingleFAQWithCode");
        Map<String, Object> params = new HashMap<>();
        params.put("questionCode", questionCode);
        params.put("source", source);
        openSupportWebPage(context, "faqQuestion", params);
    }

    @Override
    public void showSupportPage(Activity context, String supportPage) {
        openSupportWebPage(context, supportPage, "");
    }

    @Override
    public void showSupportPage(Activity context, String supportPage, String pageParams) {
        openSupportWebPage(context, supportPage, pageParams);
    }

    @Override
    public void feedback(Activity context, String entry) {
        LogUtil.d(TAG + "feedback");
        Map<String, Object> params = new HashMap<>();
        params.put("entry", entry);
        openSupportWebPage(context, "feedback", params);
    }

    @Override
    public void feedback(Activity context, String entry, boolean isDirectToFeedback) {
        LogUtil.d(TAG + "feedback");
        Map<String, Object> params = new HashMap<>();
        params.put("entry", entry);
        // The boolean is autoboxed to Boolean; how it is rendered in the URL is left to the
        // helper.
        params.put("isDirectToFeedback", isDirectToFeedback);
        openSupportWebPage(context, "feedback", params);
    }

    @Override
    public void showFeedbackFlow(Activity context, String entry) {
        LogUtil.d(TAG + "showFeedbackFlow");
        Map<String, Object> params = new HashMap<>();
        params.put("entry", entry);
        openSupportWebPage(context, "feedbackFlow", params);
    }

    @Override
    public void showMyIssues(Activity context, String entry) {
        LogUtil.d(TAG + "showMyIssues");
        Map<String, Object> params = new HashMap<>();
        params.put("entry", entry);
        openSupportWebPage(context, "myIssues", params);
    }

    @Override
    public void showMessage(Activity context, boolean showBuoy) {
        LogUtil.d(TAG + "showMessage");
        Map<String, Object> params = new HashMap<>();
        params.put("showBuoy", showBuoy);
        // Messages go to the social builder, unlike the other support-style pages.
        openSocialWebPage(context, "message", params);
    }

    @Override
    public void showCsSession(Activity context, int kcSupportId) {
        LogUtil.d(TAG + "showCsSession");
        Map<String, Object> params = new HashMap<>();
        // The int id is sent under the key "supportId", not under the parameter's own name.
        params.put("supportId", kcSupportId);
        openSupportWebPage(context, "csSession", params);
    }

    @Override
    public void showPendingSession(Activity context, int kcSupportId, String entry) {
        LogUtil.d(TAG + "showPendingSession");
        Map<String, Object> params = new HashMap<>();
        params.put("entry", entry);
        params.put("supportId", kcSupportId);
        openSupportWebPage(context, "pendingSession", params);
    }

    @Override
    public void showBoardPost(Activity context, String boardTitle, long boardId, String source) {
        LogUtil.d(TAG + "showBoardPost");
        Map<String, Object> params = new HashMap<>();
        // boardTitle may be null (SDKLinkUtil passes null). HashMap accepts null values, so the
        // helper gets the key with a null value.
        params.put("boardTitle", boardTitle);
        params.put("boardId", boardId);
        params.put("source", source);
        openSocialWebPage(context, "boardPost", params);
    }

    @Override
    public void showPostDetails(Activity context, long postId, boolean showKeyBoard, String source) {
        LogUtil.d(TAG + "showPostDetails");
        Map<String, Object> params = new HashMap<>();
        // postId is boxed to Long; the same page is reached from SDKLinkUtil through SocialManager
        // when a post pattern matches.
        params.put("postId", postId);
        params.put("showKeyBoard", showKeyBoard);
        params.put("source", source);
        openSocialWebPage(context, "postDetails", params);
    }

    /**
     * Matches MODULE_SOCIAL_WEB, so SocialManager may skip this implementation when it is
     * registered first and social H5 is off.
     */
    @Override
    public String getModuleName() {
        return SocialConstants.MODULE_SOCIAL_WEB;
    }

}
