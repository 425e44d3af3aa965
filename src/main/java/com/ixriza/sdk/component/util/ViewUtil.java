/*
 * Stops an EditText from offering text actions. Long-press is turned off, and both action-mode
 * callbacks refuse to start.
 */
package com.ixriza.sdk.component.util;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

public class ViewUtil {

    /** No copy, cut or paste menu on the field (for passwords). */
    public static void disableCopyAndPaste(EditText editText) {
        // Without long-press and selection there is no gesture that opens the selection menu.
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        // onCreateActionMode returning false cancels the selection action mode, so its cut and
        // copy menu never appears.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode mode) {}
        });
        // The insertion callback handles the menu on the cursor handle; refusing it removes paste.
        editText.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode mode) {}
        });
    }
}
