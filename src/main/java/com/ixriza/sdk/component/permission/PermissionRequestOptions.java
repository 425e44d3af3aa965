/*
 * Carries one request's settings into PermissionManager and PermissionRequestActivity, which read
 * the package-private fields directly. Builder writes into a single instance and build returns
 * that same object.
 */
package com.ixriza.sdk.component.permission;

/**
 * One permission request: the permissions, the reason shown before asking again after a refusal,
 * and the message and buttons shown after a refusal.
 */
public class PermissionRequestOptions {

    /**
     * Defaults to an empty array, so a request with no permissions finds nothing denied and is
     * answered as granted at once.
     */
    String[] permissions = new String[0];
    String requestReason;
    String requestReasonBtn;
    String deniedMessage;
    String deniedCloseBtn;
    String deniedSettingBtn;
    String deniedRetryBtn;

    public static class Builder {
        /**
         * build returns this same instance, so setter calls made after build still change the
         * returned options.
         */
        private final PermissionRequestOptions options = new PermissionRequestOptions();

        /**
         * The varargs array is stored as passed, not copied.
         */
        public Builder setPermissions(String... permissions) {
            options.permissions = permissions;
            return this;
        }

        public Builder setRequestReason(String reason) {
            options.requestReason = reason;
            return this;
        }

        public Builder setRequestReasonBtn(String text) {
            options.requestReasonBtn = text;
            return this;
        }

        public Builder setDeniedMessage(String message) {
            options.deniedMessage = message;
            return this;
        }

        public Builder setDeniedCloseBtn(String text) {
            options.deniedCloseBtn = text;
            return this;
        }

        public Builder setDeniedSettingBtn(String text) {
            options.deniedSettingBtn = text;
            return this;
        }

        public Builder setDeniedRetryBtn(String text) {
            options.deniedRetryBtn = text;
            return this;
        }

        /**
         * Performs no checks; unset texts stay null, which the activity treats as turning off the
         * reason dialog, the denied dialog or the retry button.
         */
        public PermissionRequestOptions build() {
            return options;
        }
    }
}
