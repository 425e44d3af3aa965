/*
 * Stand-in for Twitter Kit's TweetComposer (com.twitter.sdk.android:tweet-composer, not served):
 * the intent for the Twitter app's composer, built as the SDK's own ShareIntentBuilder builds it.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

import share.twitter.composer.intent.core.ShareIntentBuilder;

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
            return new ShareIntentBuilder.Builder(context).setText(text).setUrl(url).setImageUri(imageUri).build();
        }
    }
}
