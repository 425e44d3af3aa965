/*
 * Builds a small BaseSdkActivity subclass under Robolectric and checks its header title, content,
 * back button and load-state views. It also checks that a force-killed app status makes a newly
 * created screen finish. AppStatusManager is a shared singleton, so each test sets the status it
 * needs first.
 */
package com.ixriza.sdk.base.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.component.app.AppStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The SDK's base screen, as the account screens (BaseUserActivity) extend it. */
@RunWith(RobolectricTestRunner.class)
public class BaseSdkActivityTest {

    /**
     * Public and static so Robolectric can create it; reloads counts onReload calls so the test
     * can see the error view's tap reach the screen.
     */
    public static class Screen extends BaseSdkActivity {
        int reloads;

        @Override
        protected int getContentLayoutId() {
            // The empty load page layout supplies load_empty_tv, which is checked after setup.
            return R.layout.ixriza_base_load_page_empty;
        }

        @Override
        public void onReload() {
            reloads++;
        }
    }

    private static ActivityController<Screen> open() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class);
        // The theme is set on the activity before setup so it is in place when onCreate inflates
        // the views.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        return controller.setup();
    }

    @Test
    public void theScreenShowsHeaderContentAndBackAndItsLoadStatesAskForAReload() {
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        Screen screen = open().get();

        screen.setTitle("Account");
        assertEquals("Account", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(screen.findViewById(R.id.load_empty_tv) != null);

        // no network: the content gives way to the network error view, whose tap reloads
        screen.getLoadStateHandler().bindView(screen.contentContainer);
        // With the content container bound, this call swaps the content for the network error
        // view.
        screen.getLoadStateHandler().onLoadNetWorkUnvailable();
        // Idling runs any view updates posted to the main looper before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.contentView.getVisibility());
        TextView message = screen.findViewById(R.id.tv_message);
        assertEquals(screen.getString(R.string.sdk_no_internet_connection_tooltip), message.getText().toString());
        ((View) message.getParent().getParent()).performClick();
        assertEquals(1, screen.reloads);
        screen.getLoadStateHandler().onLoadSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.contentView.getVisibility());

        // The back button's click finishes the screen.
        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScreenRestoredAfterTheAppWasKilledClosesAtOnce() {
        // The old status is saved and put back in finally, so the shared singleton does not carry
        // STATUS_FORCE_KILLED into later tests.
        int status = AppStatusManager.getInstance().getAppStatus();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_FORCE_KILLED);
        try {
            Screen screen = open().get();

            assertTrue(screen.isFinishing());
            // A null contentView shows that creation stopped before the content was set up.
            assertEquals(null, screen.contentView);
        } finally {
            AppStatusManager.getInstance().setAppStatus(status);
        }
    }
}
