/* Stand-in for the Facebook SDK's ShareContent (com.facebook.android:facebook-share). */
package com.facebook.share.model;

public abstract class ShareContent {
}
