/*
 * The stand-in server's answers for the start of the old SDK generation: the system settings that
 * SysSettingsManager fetches, which the server keeps for the app (the survey form's base on this
 * server; safe-pass and H5 cache off; social pages as H5).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class StartRoutes {
    public static void register() {
        StandInServer.route("settings/getSysSettings", request -> {
            JsonObject settings = new JsonObject();
            settings.addProperty("formUrl", System.getProperty(StandInServer.PROPERTY) + "form?");
            settings.addProperty("safePass", false);
            settings.add("safePassServerList", new JsonArray());
            settings.add("safePassVipList", new JsonArray());
            settings.addProperty("h5LoadCache", false);
            settings.addProperty("openSocialH5", true);
            return StandInServer.ok(settings);
        });
    }
}
