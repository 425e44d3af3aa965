/*
 * Builds form page URLs that carry an entry name, the app language, a timestamp and the user id.
 * getBaseUrl picks the form base address from loaded system settings or a built-in default.
 * appendParamsIfIsFormUrl passes only URLs under that base to appendParams, which keeps just their
 * id value. generateFormUrl instead keeps the whole URL and adds an MD5 sign over the parameters
 * plus the app key.
 */
package com.ixriza.sdk.support.form;

import android.net.Uri;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.env.ServerUrlManager;
import com.ixriza.sdk.base.provider.UserProvider;
import com.ixriza.sdk.base.syssettings.SysSettingsManager;
import com.ixriza.sdk.base.syssettings.SysSettingsWrapper;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.utils.MD5Util;
import com.ixriza.sdk.utils.StringUtil;

public class FormUrl {

    public static String getBaseUrl() {
        String baseUrl;
        SysSettingsWrapper sysSettings = SysSettingsManager.getInstance().loadSettings();
        // A missing settings object or an empty configured URL falls back to
        // ServerUrlManager.BASE_FORM_URL.
        baseUrl = sysSettings == null ? "" : sysSettings.getFormUrl();
        if (StringUtil.isEmpty(baseUrl)) {
            baseUrl = ServerUrlManager.BASE_FORM_URL;
        }
        // The trailing "?" lets parameters be appended directly, and the prefix check in
        // appendParamsIfIsFormUrl then requires it too.
        if (!baseUrl.endsWith("?")) {
            baseUrl += "?";
        }
        return baseUrl;
    }

    public static String appendParamsIfIsFormUrl(String oriUrl, String entry) {
        if (oriUrl == null) {
            return "";
        }
        String url = oriUrl;
        String baseUrl = getBaseUrl();
        // URLs that do not start with the base are returned unchanged.
        if (url.startsWith(baseUrl)) {
            url = appendParams(url, entry, baseUrl);
        }
        return url;
    }

    public static String appendParams(String url, String entry, String baseUrl) {
        try {
            // take the value of the last "id=" parameter, up to the next "&"
            int indexOfId = Math.max(url.lastIndexOf("?id="), url.lastIndexOf("&id="));
            int indexOfTypeId = url.indexOf("&", indexOfId + 1);

            String id;
            // Both "?id=" and "&id=" are four characters long, so one offset serves either; for
            // example "...form?id=42&type=1" yields id "42", and a URL with no id parameter yields
            // "".
            if (indexOfId == -1) {
                id = "";
            } else if (indexOfTypeId == -1) {
                id = url.substring(indexOfId + "?id=".length());
            } else {
                id = url.substring(indexOfId + "?id=".length(), indexOfTypeId);
            }

            String sdkUrl;
            FormParameter parameter = new FormParameter();
            parameter.setEntry(entry);
            parameter.setLang(Global.getAppLanguage());
            parameter.setTimestamp(System.currentTimeMillis());
            parameter.setUserid(UserProvider.getUserId());
            parameter.setId(id);
            // The result is the base plus the new parameter string, so any other query parameters
            // of the incoming URL are dropped.
            sdkUrl = baseUrl + parameter.toPrames();
            url = sdkUrl;

        } catch (Exception e) {
            // On an exception the URL passed in is returned, because url is only replaced once the
            // new one has been built.
            e.printStackTrace();
        }
        return url;
    }

    public static String generateFormUrl(String url, String entry) {
        try {
            Uri uri = Uri.parse(url);
            String id = uri.getQueryParameter("id");
            if (id == null) {
                id = "";
            }
            String appid = IxriZaGame.APPID;
            String lang = Global.getAppLanguage();
            String timestamp = String.valueOf(System.currentTimeMillis());
            String userid = UserProvider.getUserId();
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("appid", appid);
            builder.appendQueryParameter("entry", entry);
            builder.appendQueryParameter("lang", lang);
            builder.appendQueryParameter("timestamp", timestamp);
            builder.appendQueryParameter("userid", userid);

            // The signed string lists the parameters in alphabetical order and includes id, which
            // is not appended again; a missing id is signed as an empty value.
            String key = "appid=" + appid + "&" + "entry=" + entry + "&" + "id=" + id + "&" + "lang=" + lang
                    + "&" + "timestamp=" + timestamp + "&" + "userid=" + userid;
            key += IxriZaGame.APPKEY;
            String sign = MD5Util.ONEMD5(key);

            builder.appendQueryParameter("sign", sign);
            url = builder.toString();

        } catch (Exception e) {
            // On failure the input URL is returned without a sign.
            e.printStackTrace();
        }
        return url;
    }
}
