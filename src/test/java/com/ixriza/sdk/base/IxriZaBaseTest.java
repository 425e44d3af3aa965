/*
 * Runs IxriZaBase.initBase on a new activity and checks what it leaves behind. The app status asks
 * for no protection, and the router calls through CoreProvider return the same device and auth ids
 * as SDKDeviceIdManager. An advertising id is stored shortly after.
 */
package com.ixriza.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.base.provider.CoreProvider;
import com.ixriza.sdk.component.app.AppStatusManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The old generation's base start (IxriZaGame.init calls it first). */
@RunWith(RobolectricTestRunner.class)
public class IxriZaBaseTest {

    /**
     * Runs once before any test of the class, so the server is up before initBase runs.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForApp();
    }

    @Test
    public void initBaseRegistersTheCoreModuleWhoseActionsAnswerTheIdsAndFetchesTheAdId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        IxriZaBase.initBase(activity);

        assertFalse(AppStatusManager.getInstance().needProtectApp());
        // other modules ask for the ids through the router
        String deviceId = CoreProvider.getDeviceId();
        String authId = CoreProvider.getAuthId();
        assertFalse(TextUtils.isEmpty(deviceId));
        assertFalse(TextUtils.isEmpty(authId));
        assertEquals(SDKDeviceIdManager.getInstance().getDeviceId(), deviceId);
        assertEquals(SDKDeviceIdManager.getInstance().getAuthId(), authId);
        // the advertising id is refreshed on a thread of its own and kept
        for (int i = 0; i < 100 && TextUtils.isEmpty(OriginalIdManager.getInstance().getAdId()); i++) {
            Thread.sleep(20);
        }
        // Thirty-six characters of lower-case hex digits and hyphens match the length and alphabet
        // of a UUID in text form.
        assertTrue(OriginalIdManager.getInstance().getAdId().matches("[0-9a-f-]{36}"));
    }
}
