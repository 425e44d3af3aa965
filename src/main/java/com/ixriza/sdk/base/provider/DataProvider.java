/*
 * Sends analytics calls to DataModule and reads ids from it, using synchronous router requests on
 * the application context. logEvent, report and reportShare send their parameters, ignore the
 * response and let any exception reach the caller. The three getters wrap their call in try/catch
 * and return an empty string when the response is null or the call fails.
 */
package com.ixriza.sdk.base.provider;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.ValueUtil;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

import java.util.Map;

public class DataProvider {

    /**
     * The keys EventName and EventArgs must match what the DataModule action reads. The map is put
     * into the request as passed.
     */
    public static void logEvent(String eventName, Map<String, String> eventArgs) {
        RouterRequest request = new RouterRequest("DataModule", "LogEvent");
        request.putParameter("EventName", eventName);
        request.putParameter("EventArgs", eventArgs);
        RouterManager.getInstance().requestSync(Global.getAppContext(), request);
    }

    /**
     * Same pattern as logEvent, but under the ReportEvent action and with Object values, so
     * non-string data can be passed.
     */
    public static void report(String reportName, Map<String, Object> reportArgs) {
        RouterRequest request = new RouterRequest("DataModule", "ReportEvent");
        request.putParameter("ReportName", reportName);
        request.putParameter("ReportArgs", reportArgs);
        RouterManager.getInstance().requestSync(Global.getAppContext(), request);
    }

    /**
     * Each getter follows the same steps: send the request, map a null response to "", and convert
     * the result with ValueUtil.valueOf. Any exception is printed and swallowed, leaving the
     * initial empty string as the return value.
     */
    public static String getServerId() {
        String serverId = "";
        try {
            RouterRequest request = new RouterRequest("DataModule", "GetServerId");
            RouterManager manager = RouterManager.getInstance();
            RouterResponse response = manager.requestSync(Global.getAppContext(), request);
            serverId = response == null ? "" : ValueUtil.valueOf(response.getResult());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverId;
    }

    public static String getGameUserId() {
        String gameUserId = "";
        try {
            RouterRequest request = new RouterRequest("DataModule", "GetGameUserId");
            RouterManager manager = RouterManager.getInstance();
            RouterResponse response = manager.requestSync(Global.getAppContext(), request);
            gameUserId = response == null ? "" : ValueUtil.valueOf(response.getResult());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameUserId;
    }

    public static String getGamePlayerName() {
        String gamePlayerName = "";
        try {
            RouterRequest request = new RouterRequest("DataModule", "GetGamePlayerName");
            RouterManager manager = RouterManager.getInstance();
            RouterResponse response = manager.requestSync(Global.getAppContext(), request);
            gamePlayerName = response == null ? "" : ValueUtil.valueOf(response.getResult());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gamePlayerName;
    }

    /**
     * Sends the ReportShare action with no parameters and discards the response.
     */
    public static void reportShare(){
        RouterRequest request = new RouterRequest("DataModule", "ReportShare");
        RouterManager.getInstance().requestSync(Global.getAppContext(), request);
    }
}
