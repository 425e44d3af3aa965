/*
 * Module names; SocialManager compares getModuleName() with the web one.
 */
package com.ixriza.sdk;

public class SocialConstants {
    public static final String MODULE_SOCIAL_WEB = "social-web";
    public static final String MODULE_SOCIAL_ND = "social-nd";
}
