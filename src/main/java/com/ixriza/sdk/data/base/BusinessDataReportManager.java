/*
 * Sends named business events with a signed body. reportEvent waits for the original device id and
 * fills the caller's parameter map with shared context through decorationBody. It then encodes
 * that map and wraps it with the app id, the event name and a timestamp. A
 * BusinessEventSignParames instance hashes the same app id, body and timestamp with the app key,
 * and the digest travels as "sign" beside them. The request then goes out through the data API
 * service.
 */
package com.ixriza.sdk.data.base;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.http.HttpSignatureHelper;
import com.ixriza.sdk.base.http.RequestBodyFactory;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.base.provider.SocialProvider;
import com.ixriza.sdk.base.provider.UserProvider;
import com.ixriza.sdk.data.base.http.BaseDataServiceFactory;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.config.RequestConfig;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.http.subscriber.SimpleSubscriber;
import com.ixriza.sdk.utils.MD5Util;
import com.ixriza.sdk.utils.TimeUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class BusinessDataReportManager {

    /**
     * Adds the context keys every business event carries: app id, user id, server id from
     * DataCache, language, device id, social app user id and platform. Existing keys with these
     * names are overwritten.
     */
    private static void decorationBody(Map<String, Object> data) {
        String serverId = DataCache.getInstance().getServerId();
        String userId = UserProvider.getUserId();
        data.put("appId", IxriZaGame.APPID);
        data.put("userId", userId);
        data.put("serverId", serverId);
        data.put("lang", Global.getAppLanguage());
        data.put("deviceId", SDKDeviceIdManager.getInstance().getDeviceId());
        data.put("appUserId", SocialProvider.getAppUserId());
        data.put("platform", "android");
    }

    public static void reportEvent(final String eventName, final Map<String, Object> params) {
        OriginalIdManager.getInstance().getOriginalId(new  OriginalIdManager.OnOriginalIdLoadListener() {
            @Override
            public void onLoadComplete(String originalId) {
                try {
                    // A non-null map from the caller is used directly, so the context keys added
                    // below stay in the caller's map after the call.
                    Map<String, Object> params2 = params;
                    if (params2 == null) {
                        params2 = new HashMap<>();
                    }
                    decorationBody(params2);
                    // Runs after decorationBody on purpose: it replaces the deviceId that
                    // decorationBody wrote with the original id given to the listener.
                    params2.put("deviceId", originalId);
                    // One timestamp is read and used both in the sent fields and in the signature,
                    // so the two always agree.
                    String timestamp = TimeUtil.getCurrentTimeBySecond();
                    Map<String, Object> data = new HashMap<>();
                    data.put("appid", IxriZaGame.APPID);
                    data.put("name", eventName);
                    data.put("body", HttpSignatureHelper.encode(params2));
                    data.put("timestamp", timestamp);

                    BusinessEventSignParames paramsSign = new BusinessEventSignParames();
                    paramsSign.setAppid(IxriZaGame.APPID);
                    paramsSign.setTimestamp(timestamp);
                    // Encoded from the same map with no change since the "body" field was set, so
                    // the signed text matches the body that is sent.
                    paramsSign.setBody(HttpSignatureHelper.encode(params2));
                    data.put("sign", paramsSign.sign());

                    RequestConfig config = new RequestConfig(true);
                    ResponseConfig responseConfig = new ResponseConfig(false);
                    Observable<HttpResult> observable = BaseDataServiceFactory.getDataApiService().dateReport(RequestBodyFactory.createRequestBodyOriginal(data));
                    RequestManager.getInstance().request(observable, config, new SimpleSubscriber(responseConfig));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the three values that sign hashes. All three setters must be called first, since an
     * unset field is joined as "null".
     */
    public static class BusinessEventSignParames {
        private String appid;
        private String body;
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appId) {
            this.appid = appId;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * Joins the fields in a fixed order, appends the app key with no separator, then hashes
         * the result. For appid "7", body "b" and timestamp "100", the hashed text is
         * "appid=7&body=b&timestamp=100" followed by the key. A null field is written as "null".
         */
        public String sign() throws Exception {
            String signString = "appid=" + appid + "&" + "body=" + body + "&" + "timestamp=" + timestamp;
            signString = signString + IxriZaGame.APPKEY;
            signString = MD5Util.ONEMD5(signString);
            return signString;
        }

    }
}
