package com.ixriza.sdk.user.email.dialog;

/**
 * What the email screens ask of the activity hosting them: which flow it runs (EmailDialog's
 * types), the next screens, and the end.
 */
public interface Navigation {

    int getType();

    void openNotRegistered(String email, boolean needVerify);

    void openRegistered(String email);

    void openResetPwd(String email);

    void finish();
}
