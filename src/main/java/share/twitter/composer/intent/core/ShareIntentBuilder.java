/*
 * A fluent Builder stores the text, link and picture, and does all its work in build(). That
 * method composes the message, sets the type and extras, then queries the package manager on every
 * call.
 */
package share.twitter.composer.intent.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;

/**
 * Builds the ACTION_SEND intent for the Twitter app's composer: the text followed by the url, and
 * the picture as EXTRA_STREAM when one is set. The intent names the Twitter activity that takes it
 * when one is installed, else only the Twitter package.
 */
public class ShareIntentBuilder {

    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setUrl(URL url) {
            this.url = url;
            return this;
        }

        public Builder setImageUri(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent build() {
            StringBuilder message = new StringBuilder();
            if (!TextUtils.isEmpty(text)) {
                message.append(text);
            }
            if (url != null) {
                // A space is added only when the text does not already end in whitespace, e.g.
                // "Play now" plus a url gives "Play now <url>".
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
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The query runs on the finished intent, so the image type counts; MATCH_DEFAULT_ONLY
            // keeps activities in the default category.
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                // The prefix match also accepts packages whose names extend the Twitter package
                // name, and the first match wins.
                if (info.activityInfo.packageName.startsWith(TWITTER_PACKAGE_NAME)) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    return intent;
                }
            }
            // Without a matching activity the intent still names only the Twitter package, so no
            // other app can take it.
            intent.setPackage(TWITTER_PACKAGE_NAME);
            return intent;
        }
    }
}
