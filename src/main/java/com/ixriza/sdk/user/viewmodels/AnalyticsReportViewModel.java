package com.ixriza.sdk.user.viewmodels;

import androidx.lifecycle.ViewModel;

import com.ixriza.sdk.user.base.UserEventReportManager;

/** The account screens' reports (page views, shown pages, clicks), sent through UserEventReportManager. */
public class AnalyticsReportViewModel extends ViewModel {

    private UserEventReportManager manager() {
        return UserEventReportManager.getInstance();
    }

    /** A page opened (isEnter) or closed. */
    public void reportPagePV(boolean isEnter, String pageName) {
        manager().reportPVResult(isEnter ? "pageEnter" : "pageExit", pageName, null, null);
    }

    /** A page shown or hidden. */
    public void reportPageVisibility(boolean visible, String pageName) {
        manager().reportPVResult(visible ? "pageShow" : "pageHide", pageName, null, null);
    }

    /** An action on a page. */
    public void reportEvent(String action, String pageName) {
        manager().reportPVResult(action, pageName, null, null);
    }

    /** An action on a page, with what it was done on. */
    public void reportEvent(String action, String pageName, String value) {
        manager().reportPVResult(action, pageName, value, null);
    }

    public void reportButtonClick(String button, String pageName) {
        reportEvent(button, pageName);
    }

    /** An email verification step (valueId: which one), on the account and email, with the button and its outcome. */
    public void reportEmailEvent(String valueId, String account, String email, String btnValue, String btnValueId,
                                 String output) {
        manager().reportEmailVerify(valueId, email, account, btnValueId, btnValue, output);
    }

    /** An action on a page with its outcome and the error the server gave. */
    public void reportPageEvent(String action, String pageName, String output, String pluginRet) {
        manager().reportPVResult(action, pageName, output, pluginRet);
    }

    /** A password reset was asked for the account, by the given way, with the (encrypted) mobile. */
    public void reportResetPassword(String account, String type, String encryptMobile) {
        manager().reportResetPassword(account, type, encryptMobile);
    }

    public void reportPageAction(String action, String pageName) {
        reportEvent(action, pageName);
    }

    public void reportClick(String button, String pageName) {
        reportEvent(button, pageName);
    }
}
