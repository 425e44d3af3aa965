/*
 * Part of the stand-in for the Facebook SDK's share dialog (com.facebook.android:facebook-share):
 * the screen Facebook would show. It shows the shared link or pictures with Post and Cancel and
 * returns what the user did. Content the SDK refuses returns its error at once, as the SDK's
 * FacebookActivity does.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ShareDialogActivity extends Activity {

    static final String EXTRA_LINK = "com.facebook.share.link";
    static final String EXTRA_PHOTOS = "com.facebook.share.photos";
    static final String EXTRA_ERROR = "com.facebook.platform.status.ERROR_DESCRIPTION";
    static final String EXTRA_POST_ID = "com.facebook.platform.extra.POST_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String error = intent.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ERROR, error));
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Share on Facebook");
        layout.addView(title);
        TextView shared = new TextView(this);
        ArrayList<String> photos = intent.getStringArrayListExtra(EXTRA_PHOTOS);
        shared.setText(photos != null ? String.join("\n", photos) : String.valueOf(intent.getStringExtra(EXTRA_LINK)));
        layout.addView(shared);
        Button post = new Button(this);
        post.setText("Post");
        post.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent());
            finish();
        });
        layout.addView(post);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(cancel);
        setContentView(layout);
    }
}
