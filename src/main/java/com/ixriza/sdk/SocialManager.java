/*
 * Singleton front for the social and support screens. Each public forwarding method asks
 * getSocialInterface for one implementation and passes its arguments through unchanged; when none
 * is available the call silently does nothing. setSocialInterfaces registers candidates in
 * priority order, and the first getSocialInterface call that finds a usable list picks one and
 * caches it in mSocialInterface. Registration must therefore happen before the first forwarded
 * call, because a list set afterwards is stored but never consulted.
 */
package com.ixriza.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.base.syssettings.SysSettingsManager;
import com.ixriza.sdk.base.syssettings.SysSettingsWrapper;

import java.util.Arrays;
import java.util.List;

public class SocialManager {

    /**
     * Candidates in registration order; null until a non-empty array is registered. Arrays.asList
     * gives a fixed-size list backed by that array.
     */
    private List<SocialInterface> mSocialInterfaces;

    /**
     * Cached choice. Once set it is returned on every later call, and nothing in this class clears
     * it.
     */
    private SocialInterface mSocialInterface;

    public static SocialManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, under the
     * JVM's class-initialisation locking.
     */
    private static class SingletonHolder {
        private static SocialManager instance = new SocialManager();
    }

    private SocialManager() {
    }

    /**
     * A null or empty array is ignored, which keeps any earlier list.
     */
    public void setSocialInterfaces(SocialInterface... socialInterfaces) {
        if (socialInterfaces != null && socialInterfaces.length != 0) {
            mSocialInterfaces = Arrays.asList(socialInterfaces);
        }
    }

    /**
     * A missing settings wrapper counts as closed, which lets the fallback in getSocialInterface
     * apply.
     */
    private boolean isSocialH5Opened() {
        SysSettingsWrapper sysSettingsWrapper = SysSettingsManager.getInstance().loadSettings();
        return sysSettingsWrapper != null && sysSettingsWrapper.isOpenSocialH5();
    }

    /**
     * Example: with [web, other] registered and social H5 closed, this returns other. With H5
     * open, or with [other, web] registered, it returns the first entry. With a single web entry
     * it returns web whatever the setting. Null results (no list, or a null first entry even if a
     * second exists) are not cached, so later calls try again.
     */
    public SocialInterface getSocialInterface() {
        if (mSocialInterface != null) {
            return mSocialInterface;
        } else if (mSocialInterfaces != null && !mSocialInterfaces.isEmpty() && mSocialInterfaces.get(0) != null) {
            SocialInterface firstSocialInterface = mSocialInterfaces.get(0);
            // All three must hold to skip the first entry: a second candidate exists, H5 is
            // closed, and the first is the web module.
            if (mSocialInterfaces.size() > 1 && !isSocialH5Opened() && TextUtils.equals(firstSocialInterface.getModuleName(), SocialConstants.MODULE_SOCIAL_WEB)) {
                mSocialInterface = mSocialInterfaces.get(1);
            }
            // Still null here when the swap did not apply, so the first candidate becomes the
            // choice.
            if (mSocialInterface == null) {
                mSocialInterface = firstSocialInterface;
            }
            return mSocialInterface;
        }
        return null;
    }

    /**
     * This and each method below fetch the choice afresh, so the first one called triggers the
     * selection and caching.
     */
    public void showSocial(Activity context) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showSocial(context);
        }
    }

    public void showSocialPage(Activity context, String socialPage) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showSocialPage(context,socialPage);
        }
    }

    public void showSocialPage(Activity context, String socialPage, String pageParams) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showSocialPage(context,socialPage,pageParams);
        }
    }

    public void showFAQs(Activity context) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showFAQs(context);
        }
    }

    public void showFAQSectionWithCode(Activity context, String sectionCode, String source) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showFAQSectionWithCode(context,sectionCode,source);
        }
    }

    public void showSingleFAQWithCode(Activity context, String questionCode, String source) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showSingleFAQWithCode(context, questionCode, source);
        }
    }

    public void showSupportPage(Activity context, String supportPage) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showSupportPage(context, supportPage);
        }
    }

    public void showSupportPage(Activity context, String supportPage, String pageParams) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showSupportPage(context, supportPage, pageParams);
        }
    }

    public void feedback(Activity context, String entry) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.feedback(context, entry);
        }
    }

    public void feedback(Activity context, String entry, boolean isDirectToFeedback) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.feedback(context, entry, isDirectToFeedback);
        }
    }

    public void showFeedbackFlow(Activity context, String entry) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showFeedbackFlow(context, entry);
        }
    }

    public void showMyIssues(Activity context, String entry) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showMyIssues(context, entry);
        }
    }

    public void showMessage(Activity context,boolean showBuoy) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showMessage(context,showBuoy);
        }
    }

    public void showCsSession(Activity context, int kcSupportId) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showCsSession(context,kcSupportId);
        }
    }

    public void showPendingSession(Activity context, int kcSupportId, String entry) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showPendingSession(context, kcSupportId, entry);
        }
    }

    /**
     * SDKLinkUtil calls this with a null boardTitle, which is passed on unchanged.
     */
    public void showBoardPost(Activity context, String boardTitle, long boardId, String source) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showBoardPost(context, boardTitle, boardId, source);
        }
    }

    /**
     * SDKLinkUtil calls this with showKeyBoard false and source "direct".
     */
    public void showPostDetails(Activity context, long postId, boolean showKeyBoard, String source) {
        SocialInterface socialInterface = getSocialInterface();
        if (socialInterface != null) {
            socialInterface.showPostDetails(context, postId, showKeyBoard, source);
        }
    }

}
