/*
 * Shows a SimpleProgressHelper dialog twice on one activity. It checks that the second show reuses
 * the first dialog, that the dialog contains a ProgressBar and ignores back, and that dismiss
 * hides it.
 */
package com.ixriza.sdk.base.component.widget.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The progress dialog the sign-in managers show while they wait. */
@RunWith(RobolectricTestRunner.class)
public class SimpleProgressHelperTest {

    @Test
    public void showKeepsOneUncancelableLoadingDialogUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleProgressHelper helper = new SimpleProgressHelper();

        helper.show(activity);
        SimpleProgressDialog dialog = helper.getDialog();
        // Calling show while the dialog is up keeps the same instance, as the assertSame checks
        // below prove.
        helper.show(activity);

        assertSame(dialog, helper.getDialog());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertTrue(hasProgressBar(dialog.getWindow().getDecorView()));
        // A back press leaves it showing, so the dialog cannot be cancelled that way.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        helper.dismiss();
        // Idling lets any dismissal posted to the main looper run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search of the view tree that returns at the first ProgressBar found and false
     * for a leaf that is not one.
     */
    private static boolean hasProgressBar(android.view.View view) {
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasProgressBar(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
