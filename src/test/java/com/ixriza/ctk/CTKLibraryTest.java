/*
 * Drives CTKLibrary's client-event path on virtual time. After init with a fixed param and three
 * GL strings, a reported event is stored in EventDatabase. A first scheduler round against a route
 * that answers null leaves the event stored. A second round, after CtkRoutes.register, uploads it
 * and empties the table.
 */
package com.ixriza.ctk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixriza.ctk.db.EventDatabase;
import com.ixriza.ctk.report.ReportManager2;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.CtkRoutes;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CTKLibraryTest {

    /**
     * A client event is stored with the fixed params and GL info; a scheduler round whose upload
     * fails keeps it, and the next round uploads it and removes it.
     */
    @Test
    public void clientEventIsStoredKeptOnFailedUploadAndUploadedByTheScheduler() throws Exception {
        StandInServer.startForApp();
        TestScheduler timer = new TestScheduler();
        // Every computation scheduler Rx asks for becomes this TestScheduler, so the library's
        // timed rounds run only when advanceTimeBy moves its clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timer);
        CTKLibrary ctk = CTKLibrary.getInstance();
        ctk.init(RuntimeEnvironment.getApplication(), "test");
        // The fixed param and the three GL strings set here are read back from the uploaded event
        // at the end.
        ctk.addLogReportFixedParam("server_id", "7");
        ctk.setGlRender("Mali-G78");
        ctk.setGlVendor("ARM");
        ctk.setGlVersion("OpenGL ES 3.2");

        Map<String, Object> args = new HashMap<>();
        args.put("level", 5);
        ReportManager2.getInstance().reportClientEvent("castle_upgrade", args);
        // The row is counted straight after the call, so storing happens before any upload round.
        assertEquals(1, EventDatabase.getInstance().countEvents("client"));

        String clientPath = "ixriza.data.report.log/1.0.0/client";
        // With this handler the client path gets no usable answer, and the count below staying at
        // 1 shows that such an upload keeps the event.
        StandInServer.route(clientPath, request -> null);
        timer.advanceTimeBy(180, TimeUnit.SECONDS);
        // The upload work runs off the test thread, so the test polls until a check request has
        // been recorded.
        waitFor(() -> !CtkRoutes.events("check").isEmpty());
        assertEquals(1, EventDatabase.getInstance().countEvents("client"));
        // five attempts, the fourth after pinging the IPs the server listed
        assertEquals(5, StandInServer.requests(clientPath).size());
        assertEquals(1, StandInServer.requests("ixriza.data.report.run.sip/1.0.0/check").size());

        CtkRoutes.register();
        timer.advanceTimeBy(180, TimeUnit.SECONDS);
        // A count of 0 shows that the accepted upload deleted the stored row.
        waitFor(() -> EventDatabase.getInstance().countEvents("client") == 0);
        JsonObject event = CtkRoutes.events("client").get(0);
        assertEquals("castle_upgrade", event.get("eventname").getAsString());
        assertEquals(5, event.getAsJsonObject("eventargs").get("level").getAsInt());
        assertEquals("7", event.get("server_id").getAsString());
        assertEquals("Mali-G78", event.get("glrender").getAsString());
        assertEquals("ARM", event.get("glvendor").getAsString());
        assertEquals("OpenGL ES 3.2", event.get("glversion").getAsString());
        RxJavaPlugins.reset();
    }

    /**
     * Polls up to 300 times with 100 ms pauses, about 30 seconds, then asserts once more so a
     * condition that is still false fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
