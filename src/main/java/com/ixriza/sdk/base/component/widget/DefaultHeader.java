/*
 * A full-width, content-height frame that inflates a page header layout into itself and sets the
 * title text from either a plain string or a string resource id.
 */
package com.ixriza.sdk.base.component.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.base.R;

public class DefaultHeader extends FrameLayout {
    private TextView title_tv;

    public DefaultHeader(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.ixriza_base_page_header, this);
        // The title view is looked up once here, after the layout is inflated, so both setTitle
        // overloads depend on that layout having a title_tv view.
        title_tv = findViewById(R.id.title_tv);
    }

    public void setTitle(String str) {
        title_tv.setText(str);
    }

    public void setTitle(int res) {
        title_tv.setText(res);
    }
}
