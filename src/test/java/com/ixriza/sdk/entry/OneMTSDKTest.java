/*
 * Checks OneMTSDK's static entry points: language, environment and channel set before init, player
 * online and offline state, the player-update listener and the handling of an unknown module path.
 * Each test instance subscribes to the default EventBus for Language and ServerConfigCompleteEvent
 * posts and collects them in events. tearDown unregisters it and puts the environment back to
 * RELEASE, so the next test starts from there. Results that arrive later are awaited with waitFor.
 * CoreRoutes.startups() keeps each startup request, so tests compare its size before and after
 * init.
 */
package com.ixriza.sdk.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdk.kit.base.feature.event.ServerConfigCompleteEvent;
import sdk.model.Language;
import server.CoreRoutes;
import server.StandInServer;

/** OneMTSDK as UserSDKManager.init and the Lua bridge call it. */
@RunWith(RobolectricTestRunner.class)
public class OneMTSDKTest {

    /**
     * Filled from EventBus callbacks; the language test relies on it starting empty, which holds
     * because JUnit creates a new instance for each test.
     */
    private final List<Object> events = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, before any test builds its activity.
        StandInServer.startForApp();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering per test means each instance receives only posts made during its own test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        OneMTSDK.setAppEnvironment(OneMTSDKHttpEnvironment.RELEASE);
    }

    @Subscribe
    public void onEvent(Language language) {
        events.add(language);
    }

    @Subscribe
    public void onEvent(ServerConfigCompleteEvent event) {
        events.add(event);
    }

    @Test
    public void initStartsTheListedModulesFetchesTheServerConfigAndReportsStartup() {
        // Counted before init, so the startup request from this test can be told apart from
        // earlier ones.
        int startupsBefore = CoreRoutes.startups().size();
        OneMTSDK.setGameLanguage(IxriZaLanguage.ENGLISH);
        OneMTSDK.setAppEnvironment(OneMTSDKHttpEnvironment.BETA);
        OneMTSDK.setGameChannel("googleplay");
        // All three setters run before init; the channel shows up in the startup record below.
        OneMTSDK.init(activity);

        assertEquals(activity.getApplication(), IxriZaCore.getApplication());
        // the core module, listed in the settings asset, fetches and stores the server config
        waitFor(() -> events.stream().anyMatch(e -> e instanceof ServerConfigCompleteEvent)
                && CoreRoutes.startups().size() > startupsBefore);
        // A positive update time shows that the fetched config was stored, not merely requested.
        assertTrue(ServerConfigManager.getInstance().getServerConfig().getUpdateTime() > 0);
        assertTrue(ServerConfigManager.getInstance().getServerConfigJsonStr().contains("sdkLogger"));
        // Appid and channel are read from the newest startup record; the test never sets 1001.
        assertEquals("1001", CoreRoutes.startups().get(CoreRoutes.startups().size() - 1).get("appid"));
        assertEquals("googleplay", CoreRoutes.startups().get(CoreRoutes.startups().size() - 1).get("channel"));
    }

    @Test
    public void languageByIndexReachesTheCoreAndIsPosted() {
        // Index 19 maps to SIMPLIFIED_CHINESE in the core, while the posted Language carries the
        // raw index.
        OneMTSDK.setGameLanguage(19);
        assertEquals(IxriZaLanguage.SIMPLIFIED_CHINESE, IxriZaCore.getGameLanguage());
        assertEquals(19, ((Language) events.get(0)).getLanguage());

        // an index with no language is logged, not raised, and changes nothing
        OneMTSDK.setGameLanguage(21);
        assertEquals(IxriZaLanguage.SIMPLIFIED_CHINESE, IxriZaCore.getGameLanguage());
        // Still one event, so index 21 posted nothing.
        assertEquals(1, events.size());
    }

    @Test
    public void onlineOfflineAndRelineChangeThePlayerState() {
        OneMTSDK.gameOnline("Rakan", "p42", "s7", "3", "1.0.5");
        assertTrue(IxriZaCore.isGameOnline());
        assertEquals("p42", IxriZaCore.getGamePlayerId());
        assertEquals("1.0.5", IxriZaCore.getGameVersion());

        // Reline while online leaves the player online.
        OneMTSDK.gameReline();
        assertTrue(IxriZaCore.isGameOnline());

        OneMTSDK.gameOffline();
        assertFalse(IxriZaCore.isGameOnline());
        assertNull(IxriZaCore.getGamePlayerId());
        // Reline after going offline does not bring the player back.
        OneMTSDK.gameReline();
        assertFalse(IxriZaCore.isGameOnline());
    }

    @Test
    public void updateGamePlayerReachesTheListener() {
        List<String> heard = new ArrayList<>();
        // Only the first three listener arguments are recorded; photo and extention are passed
        // empty.
        OneMTSDK.setUpdateGameUserInfoListener((name, id, server, photo, extention) -> heard.add(name + "/" + id + "/" + server));
        OneMTSDK.updateGamePlayer("Rakan", "p42", "s7", "", "");
        assertEquals(List.of("Rakan/p42/s7"), heard);
    }

    @Test
    public void anUnknownModulePathFailsOutsideReleaseAndIsSkippedInRelease() {
        // Init first, so that SDKConfigManager holds a config whose module list can be changed.
        IxriZaCore.init(activity);
        SDKConfig.Module unknown = new SDKConfig.Module();
        unknown.initRouterPath = "/omt_sdk_unknown/init";
        // Inserted at index 0, ahead of the listed modules.
        SDKConfigManager.getSDKConfig().modules.add(0, unknown);
        try {
            OneMTSDK.setAppEnvironment(OneMTSDKHttpEnvironment.BETA);
            try {
                OneMTSDK.init(activity);
                fail("an unknown module path must fail outside release");
            } catch (IllegalArgumentException expected) {
                // The exception message names the path that could not be found.
                assertTrue(expected.getMessage().contains("/omt_sdk_unknown/init"));
            }
            int startupsBefore = CoreRoutes.startups().size();
            OneMTSDK.setAppEnvironment(OneMTSDKHttpEnvironment.RELEASE);
            // In RELEASE the same module list no longer throws, and init still goes on to report
            // startup.
            OneMTSDK.init(activity);
            waitFor(() -> CoreRoutes.startups().size() > startupsBefore);
        } finally {
            // Removed in finally because the config is shared, so the unknown module would make
            // later inits throw outside release.
            SDKConfigManager.getSDKConfig().modules.remove(unknown);
        }
    }

    /**
     * Runs up to 200 rounds of idling the main looper and sleeping 25 ms, about 5 s. A final idle
     * runs any posted work before the last check, so a timeout fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
