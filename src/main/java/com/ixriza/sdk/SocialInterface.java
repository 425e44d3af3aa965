package com.ixriza.sdk;

import android.app.Activity;

/**
 * One implementation of the social and support screens. SocialManager picks one registered
 * implementation and forwards every call to it.
 */
public interface SocialInterface {
    void showSocial(Activity context);

    void showSocialPage(Activity context, String socialPage);

    void showSocialPage(Activity context, String socialPage, String pageParams);

    /**
     * 进入 FAQ 页面
     *
     * @param context
     */
    void showFAQs(Activity context);

    /**
     * 进入 FAQ 中 section 页面
     *
     * @param context
     * @param sectionCode
     * @param source
     */
    void showFAQSectionWithCode(Activity context, String sectionCode, String source);

    /**
     * 进入 FAQ 中对应的问题详情页
     *
     * @param context
     * @param questionCode
     * @param source
     */
    void showSingleFAQWithCode(Activity context, String questionCode, String source);

    void showSupportPage(Activity context, String supportPage);

    void showSupportPage(Activity context, String supportPage, String pageParams);

    /**
     * Opens feedback for the given entry point without the direct-to-feedback flag.
     */
    void feedback(Activity context, String entry);

    /**
     * 进入反馈页面
     *
     * @param context
     * @param entry
     * @param isDirectToFeedback 是否直接进入反馈
     */
    void feedback(Activity context, String entry, boolean isDirectToFeedback);

    /**
     * 进入问题提交流程
     *
     * @param context
     * @param entry
     */
    void showFeedbackFlow(Activity context, String entry);

    /**
     * 进入问题列表
     *
     * @param context
     * @param entry
     */
    void showMyIssues(Activity context, String entry);

    /**
     * 进入 msg
     *
     * @param context
     * @param showBuoy 是否有浮标
     */
    void showMessage(Activity context, boolean showBuoy);

    /**
     * 进入客服会话
     *
     * @param context
     * @param kcSupportId
     */
    void showCsSession(Activity context, int kcSupportId);

    /**
     * 进入待处理会话
     *
     * @param context
     * @param kcSupportId
     * @param entry
     */
    void showPendingSession(Activity context, int kcSupportId, String entry);

    /**
     * 进入论坛版面
     *
     * @param context
     * @param boardTitle
     * @param boardId
     * @param source
     */
    void showBoardPost(Activity context, String boardTitle, long boardId, String source);

    /**
     * 进入帖子详情页
     *
     * @param context
     * @param postId
     * @param showKeyBoard
     * @param source
     */
    void showPostDetails(Activity context, long postId, boolean showKeyBoard, String source);

    /**
     * Identifies the implementation. SocialManager uses it to decide whether the first registered
     * module may be replaced by the second.
     */
    String getModuleName();
}
