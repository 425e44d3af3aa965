/*
 * Builds a GameScreen under Robolectric and adds the ATTACK effect through the
 * SpecialEffectsNotifier singleton. A DefaultEffectsView with the attack drawable must be appended
 * to the base container. Its worker must stop on pause and restart on resume, and removing the
 * effect must hide the view.
 */
package com.ixriza.sdk.component.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.ixriza.sdk.component.BaseGameActivity;
import com.ixriza.sdk.component.R;
import com.ixriza.sdk.component.app.AppStatusManager;
import com.ixriza.sdk.component.loadstate.ILoadViewFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The special effects of a game screen (BaseGameActivity owns the handler). */
@RunWith(RobolectricTestRunner.class)
public class SpecialEffectsTest {

    /** A game screen as the SDK's screens extend it. */
    public static class GameScreen extends BaseGameActivity {
        /**
         * Layout 0, a plain header View and a null load view factory give a screen with no
         * content, an empty header and no load views.
         */
        @Override
        protected int getContentLayoutId() {
            return 0;
        }

        @Override
        protected int getBackButtonLayoutId() {
            return R.layout.ixriza_base_back;
        }

        @Override
        protected View createHeaderView() {
            return new View(this);
        }

        @Override
        protected ILoadViewFactory createDefaultLoadViewFactory() {
            return null;
        }
    }

    /**
     * The notifier is a singleton, so effects left by one test are cleared before the next test
     * builds a screen.
     */
    @After
    public void clear() {
        SpecialEffectsNotifier.getIntance().clearEffects();
    }

    @Test
    public void anAttackAddedWhileTheScreenIsShownDrawsTheAttackEffectOverIt() {
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        ActivityController<GameScreen> controller = Robolectric.buildActivity(GameScreen.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        controller.setup();
        ViewGroup container = controller.get().getBaseContainer();
        // Children are counted first because the effect view is expected as the one child added
        // after them, at index children.
        int children = container.getChildCount();

        SpecialEffectsNotifier.getIntance().addEffects(SpecialEffects.ATTACK);

        assertEquals(children + 1, container.getChildCount());
        View effects = container.getChildAt(children);
        assertTrue(effects instanceof DefaultEffectsView);
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(R.drawable.ixriza_effect_attack, shadowOf(effects.getBackground()).getCreatedFromResId());
        // The worker is already running right after addEffects, before any looper idle.
        assertTrue(((DefaultEffectsView) effects).getAvailableWorker().isWorking());

        // left while the attack runs and come back: the running effect is shown again
        controller.pause();
        assertTrue(!((DefaultEffectsView) effects).getAvailableWorker().isWorking());
        controller.resume();
        assertTrue(((DefaultEffectsView) effects).getAvailableWorker().isWorking());

        SpecialEffectsNotifier.getIntance().removeEffects(SpecialEffects.ATTACK);
        // After removal the effect view's visibility is GONE.
        assertEquals(View.GONE, effects.getVisibility());
    }
}
