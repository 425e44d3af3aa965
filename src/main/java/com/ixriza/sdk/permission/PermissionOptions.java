/*
 * Carries the permissions to request and the texts of the reason and denied prompts. Instances
 * come only from Builder, whose setters write straight into one PermissionOptions that build
 * returns. Texts that are never set stay null.
 */
package com.ixriza.sdk.permission;

/**
 * What to ask for and the texts shown around the request: the reason (with its button) shown
 * before asking again after a refusal, and the denied message with its close, settings and retry
 * buttons.
 */
public class PermissionOptions {

    private String[] permissions;
    private String requestReason;
    private String requestReasonBtn;
    private String deniedMessage;
    private String deniedCloseBtn;
    private String deniedSettingBtn;
    private String retryBtn;

    /**
     * Private, so options are made only through Builder.
     */
    private PermissionOptions() {
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getRequestReason() {
        return requestReason;
    }

    public String getRequestReasonBtn() {
        return requestReasonBtn;
    }

    public String getDeniedMessage() {
        return deniedMessage;
    }

    public String getDeniedCloseBtn() {
        return deniedCloseBtn;
    }

    public String getDeniedSettingBtn() {
        return deniedSettingBtn;
    }

    public String getRetryBtn() {
        return retryBtn;
    }

    public static class Builder {

        private final PermissionOptions options = new PermissionOptions();

        /**
         * The varargs array is stored as passed, not copied, so later changes to a caller-held
         * array show up in these options. A null array is replaced in build.
         */
        public Builder setPermissions(String... permissions) {
            options.permissions = permissions;
            return this;
        }

        public Builder setRequestReason(String requestReason) {
            options.requestReason = requestReason;
            return this;
        }

        public Builder setRequestReasonBtn(String requestReasonBtn) {
            options.requestReasonBtn = requestReasonBtn;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            options.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setDeniedCloseBtn(String deniedCloseBtn) {
            options.deniedCloseBtn = deniedCloseBtn;
            return this;
        }

        public Builder setDeniedSettingBtn(String deniedSettingBtn) {
            options.deniedSettingBtn = deniedSettingBtn;
            return this;
        }

        public Builder setRetryBtn(String retryBtn) {
            options.retryBtn = retryBtn;
            return this;
        }

        public PermissionOptions build() {
            // A null permission list becomes an empty array, so getPermissions never returns null
            // after build.
            if (options.permissions == null) {
                options.permissions = new String[0];
            }
            // Every build call returns the same instance, so setters used after build still change
            // options already handed out.
            return options;
        }
    }
}
