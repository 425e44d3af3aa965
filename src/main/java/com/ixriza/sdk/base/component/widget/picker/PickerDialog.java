/*
 * Builds a picker dialog whose content is a vertical LinearLayout made in code, with one row per
 * adapter item and optional thin divider views between rows. Callers set an adapter, and
 * optionally a listener, background and divider settings, then call show(). onCreate reads those
 * fields when it builds the content, so set them first. Tapping a row passes the dialog, the row
 * view, its index and its data item to the listener, then dismisses the dialog.
 */
package com.ixriza.sdk.base.component.widget.picker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;

import java.util.List;

public class PickerDialog<T> extends BaseDialog {
    private onItemClickListener onItemClickListener;
    /**
     * Raw type, so any BasePickerAdapter is accepted; onCreate reads its data list as List<T>.
     */
    private BasePickerAdapter mAdapter;
    /**
     * A color resource id, not a color value; onCreate resolves it through
     * getResources().getColor.
     */
    private int mDriverColor = R.color.ixriza_picker_dialog_divider;
    private int mBackgroundResId;
    /**
     * Divider height in pixels, because it goes straight into LayoutParams.
     */
    private int mDriverHeight = 1;
    private boolean mDriverEnable = true;
    private LinearLayout.LayoutParams driverParams;

    public PickerDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is built here instead of being inflated, which is why getLayoutId returns 0.
        LinearLayout container = new LinearLayout(getContext());
        // A background id of 0 means none was set, so the white resource is used.
        if (mBackgroundResId != 0) {
            container.setBackgroundResource(mBackgroundResId);
        } else {
            container.setBackgroundResource(R.color.ixriza_white);
        }
        container.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the rows.
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        setContentView(container);
        super.onCreate(savedInstanceState);
        if (mDriverEnable) {
            // Made only when dividers are on; it is used only under the same check, so it is never
            // read while null.
            driverParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDriverHeight);
        }
        final List<T> datas = mAdapter.getDatas();
        // With a null or empty list the dialog shows an empty container.
        if (datas != null && !datas.isEmpty()) {
            for (int i = 0; i < datas.size(); i++) {
                // Copied into a final local so each click listener keeps its own row index.
                final int position = i;
                final T data = datas.get(position);
                View item = mAdapter.getItemView(position, data);
                container.addView(item);
                // Dividers go only between rows: with 3 items, rows 0 and 1 get one after them and
                // row 2 gets none, for 2 dividers.
                if (mDriverEnable && i < datas.size() - 1) {
                    View driver = new View(getContext());
                    driver.setBackgroundColor(getContext().getResources().getColor(mDriverColor));
                    container.addView(driver, driverParams);
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(PickerDialog.this, v, position, datas.get(position));
                        }
                        // Dismisses on every tap, even when no listener is set.
                        dismiss();
                    }
                });
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    public void setAdapter(BasePickerAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void show() {
        // Fails before showing, because onCreate calls mAdapter.getDatas() and would otherwise hit
        // a null adapter.
        if (mAdapter == null) {
            throw new RuntimeException("You need set a adapter for PickerDialog");
        }
        super.show();
    }

    public void setOnItemClickListener(PickerDialog.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * 0 means no background was set, and onCreate falls back to ixriza_white.
     */
    public void setBackground(int backgroundResId) {
        this.mBackgroundResId = backgroundResId;
    }

    public void setDriverHeight(int mDriverHeight) {
        this.mDriverHeight = mDriverHeight;
    }

    public void setDriverEnable(boolean mDriverEnable) {
        this.mDriverEnable = mDriverEnable;
    }

    /**
     * Set on item click callback.
     * You can find some info , such as data index,data.
     */
    public interface onItemClickListener<T> {
        public void onItemClick(PickerDialog dialog, View item, int position, T data);
    }
}
