/*
 * Stand-in for Twitter Kit's TweetComposer (com.twitter.sdk.android:tweet-composer, not served):
 * builds the ACTION_SEND intent for the Twitter app, the text followed by the url and the image
 * as EXTRA_STREAM, aimed at the Twitter activity that takes it, else at the Twitter package.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            StringBuilder message = new StringBuilder();
            if (!TextUtils.isEmpty(text)) {
                message.append(text);
            }
            if (url != null) {
                if (message.length() > 0 && !Character.isWhitespace(message.charAt(message.length() - 1))) {
                    message.append(' ');
                }
                message.append(url.toString());
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message.toString());
            intent.setType("text/plain");
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/jpeg");
            }
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    return intent;
                }
            }
            intent.setPackage("com.twitter.android");
            return intent;
        }
    }
}
