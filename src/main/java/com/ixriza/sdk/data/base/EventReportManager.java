/*
 * Reports app lifecycle and game events to the advertising API service: launch, activation, login,
 * online, guide completion, custom events, errors, a device flag and big-data events. Each public
 * report method registers a listener with OriginalIdManager and builds its request only inside
 * onLoadComplete, so nothing is sent before that callback runs. Inside, it puts fields into a
 * fresh map and lets BaseDataRequestBodyFactory turn the map into a request body. It then gets an
 * Observable from the matching service call and passes it to doRequestForAd. User and game user
 * ids come from the caller, UserProvider or DataCache.
 */
package com.ixriza.sdk.data.base;

import android.text.TextUtils;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.ids.NewDeviceIdManager;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.provider.UserProvider;
import com.ixriza.sdk.data.base.http.BaseDataRequestBodyFactory;
import com.ixriza.sdk.data.base.http.BaseDataServiceFactory;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.config.RequestConfig;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.http.subscriber.SimpleSubscriber;
import com.ixriza.sdk.utils.TimeUtil;
import com.ixriza.sdk.utils.UUIDUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReportManager {
    private EventReportManager() {
    }

    /**
     * Loaded on the first getInstance, so the single instance is built lazily by class
     * initialization.
     */
    private static final class SingletonHolder {
        private static final EventReportManager INSTANCE = new EventReportManager();
    }

    public static EventReportManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     *  report event to big data
     */
    public void reportToBitData(final String event_id, final String event_name, final Map<String, Object> event_senddata) {
        OriginalIdManager.getInstance().getOriginalId(new OriginalIdManager.OnOriginalIdLoadListener() {
            @Override
            public void onLoadComplete(String originalId) {
                // Unlike the other reports, the caller's map goes to createBigDataRequestBody
                // unchanged along with the id and name; no time or user fields are added here.
                Observable<HttpResult> observable = BaseDataServiceFactory.getAdvertisingApiService().reportToBigData(BaseDataRequestBodyFactory.createBigDataRequestBody(event_id, event_name, event_senddata));
                doRequestForAd(observable);
            }
        });
    }
    public void reportLaunch(final String appVersion, final String appId, final String appKey, final String channel) {

        OriginalIdManager.getInstance().getOriginalId(new OriginalIdManager.OnOriginalIdLoadListener() {
            @Override
            public void onLoadComplete(String originalId) {
                // The app id and key are global and are assigned only when this callback runs.
                // Code that reads IxriZaGame.APPID or APPKEY, such as the business event
                // signature, sees the new values only after that.
                IxriZaGame.APPID = appId;
                IxriZaGame.APPKEY = appKey;
                Map<String, Object> body = new HashMap<>();
                body.put("launchtime", TimeUtil.getCurrentTimeBySecond());
                body.put("channel", channel);
                // launchid is the device id from NewDeviceIdManager, not the original id given to
                // the listener.
                body.put("launchid", NewDeviceIdManager.getInstance().getDeviceId(Global.getAppContext()));
                body.put("appversion", appVersion);
                Observable<HttpResult> observable = BaseDataServiceFactory.getAdvertisingApiService().reportLaunch(BaseDataRequestBodyFactory.createRequestBodyForAd(body));
                doRequestForAd(observable);
            }
        });
    }

    public void reportActive() {
        OriginalIdManager.getInstance().getOriginalId(new OriginalIdManager.OnOriginalIdLoadListener() {
            @Override
            public void onLoadComplete(String originalId) {
                Map<String, Object> body = new HashMap<>();
                // As in every report here, the time is read inside the callback, so it marks when
                // the callback ran rather than when reportActive was called.
                body.put("activatetime", TimeUtil.getCurrentTimeBySecond());
                Observable<HttpResult> observable = BaseDataServiceFactory.getAdvertisingApiService().reportActivate(BaseDataRequestBodyFactory.createRequestBodyForAd(body));
                doRequestForAd(observable);
            }
        });
    }

    public void reportLogin(final String userId) {
        OriginalIdManager.getInstance().getOriginalId(new OriginalIdManager.OnOriginalIdLoadListener() {
            @Override
            public void onLoadComplete(String originalId) {
                // The uuid is read in upper case from UUIDUtil at send time and sent with the
                // caller's user id.
                String uuid = UUIDUtil.getUUIDUpperCase(Global.getAppContext());
                Map<String, Object> body = new HashMap<>();
                body.put("logintime", TimeUtil.getCurrentTimeBySecond());
                body.put("userid", userId);
                body.put("uuid", uuid);
                Observable<HttpResult> observable = BaseDataServiceFactory.getAdvertisingApiService().reportLogin(BaseDataRequestBodyFactory.createRequestBodyForAd(body));
                doRequestForAd(observable);
            }
        });
    }

    public void reportOnLine(final String gamePlayerId, final String serverId, final String userId, final String appVersion) {
        OriginalIdManager.getInstance().getOriginalId(new OriginalIdManager.OnOriginalIdLoadListener() {
            @Override
            public void onLoadComplete(String originalId) {
                Map<String, Object> body = new HashMap<>();
                // Stamped under "logintime", the same key the login report uses, together with the
                // server, game user and app version.
                body.put("logintime", TimeUtil.getCurrentTimeBySecond());
                body.put("userid", userId);
                body.put("serverid", serverId);
                body.put("gameuserid", gamePlayerId);
                body.put("appversion", appVersion);
                Observable<HttpResult> observable = BaseDataServiceFactory.getAdvertisingApiService().reportOnline(BaseDataRequestBodyFactory.createRequestBodyForAd(body));
                doRequestForAd(observable);
            }
        });
    }

    public void reportGuide(final String gamePlayerId, final String serverId, final String userId) {
        OriginalIdManager.getInstance().getOriginalId(new OriginalIdManager.OnOriginalIdLoadListener() {
            @Override
            public void onLoadComplete(String originalId) {
                Map<String, Object> body = new HashMap<>();
                body.put("finishtime", TimeUtil.getCurrentTimeBySecond());
                body.put("userid", userId);
                body.put("serverid", serverId);
                body.put("gameuserid", gamePlayerId);
                Observable<HttpResult> observable = BaseDataServiceFactory.getAdvertisingApiService().reportGuide(BaseDataRequestBodyFactory.createRequestBodyForAd(body));

                doRequestForAd(observable);
            }
        });
    }

    public void reportEvent(final String eventName, final JSONObject eventArgs) {
        OriginalIdManager.getInstance().getOriginalId(new OriginalIdManager.OnOriginalIdLoadListener() {
            @Override
            public void onLoadComplete(String originalId) {
                JSONObject args;
                // A null argument object is replaced by an empty one, so "eventargs" is sent as
                // the string "{}".
                if (eventArgs == null) {
                    args = new JSONObject();
                } else {
                    args = eventArgs;
                }

                Map<String, Object> body = new HashMap<>();
                body.put("logtime", TimeUtil.getCurrentTimeBySecond());
                body.put("eventname", eventName);
                // The arguments are sent as one JSON string, not as nested fields.
                body.put("eventargs", args.toString());

                String userId = UserProvider.getUserId();
                // TextUtils.isEmpty is true for both null and "", so the userid key is left out
                // rather than sent empty when no user is known. The same holds for gameuserid from
                // DataCache below.
                if (!TextUtils.isEmpty(userId)) {
                    body.put("userid", userId);
                }
                String gamePlayerId = DataCache.getInstance().getGameUserId();
                if (!TextUtils.isEmpty(gamePlayerId)) {
                    body.put("gameuserid", gamePlayerId);
                }
                Observable<HttpResult> observable = BaseDataServiceFactory.getAdvertisingApiService().reportEvent(BaseDataRequestBodyFactory.createRequestBodyForAd(body));
                doRequestForAd(observable);
            }
        });
    }

    /**
     * Adapter for string maps: copies each entry into a JSONObject and delegates to the JSONObject
     * overload, which adds the time and user fields.
     */
    public void reportEvent(String eventName, Map<String, String> args) {
        Map<String, String> argsTemp;
        if (args == null) {
            argsTemp = new HashMap<>();
        } else {
            argsTemp = args;
        }
        JSONObject eventArgs = new JSONObject();
        try {
            // With org.json, a null value removes the key instead of storing it, so such entries
            // are absent from eventargs.
            for (String key : argsTemp.keySet()) {
                eventArgs.put(key, argsTemp.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportEvent(eventName, eventArgs);
    }

    public void reportError(final String errorName, final String errorMsg) {
        OriginalIdManager.getInstance().getOriginalId(new OriginalIdManager.OnOriginalIdLoadListener() {
            @Override
            public void onLoadComplete(String originalId) {
                Map<String, Object> body = new HashMap<>();
                body.put("logtime", TimeUtil.getCurrentTimeBySecond());
                body.put("errorname", errorName);
                body.put("errormsg", errorMsg);
                String userId = UserProvider.getUserId();
                // Same rule as for custom events: userid is added only when non-empty. Errors get
                // no game user id.
                if (!TextUtils.isEmpty(userId)) {
                    body.put("userid", userId);
                }
                Observable<HttpResult> observable = BaseDataServiceFactory.getAdvertisingApiService().reportError(BaseDataRequestBodyFactory.createRequestBodyForAd(body));
                doRequestForAd(observable);
            }
        });
    }

    public void reportDeviceFlag() {
        OriginalIdManager.getInstance().getOriginalId(new OriginalIdManager.OnOriginalIdLoadListener() {
            @Override
            public void onLoadComplete(String originalId) {
                HashMap<String, Object> body = new HashMap<>();
                // The map is empty, so the request carries only what createRequestBodyForAd adds.
                Observable<HttpResult> observable = BaseDataServiceFactory.getAdvertisingApiService().reportEmulator(BaseDataRequestBodyFactory.createRequestBodyForAd(body));
                doRequestForAd(observable);
            }
        });
    }


    /**
     * Send path shared by every report: fixed request and response configs with a
     * SimpleSubscriber. Because the report methods are void, the caller gets no result or error
     * back.
     */
    private void doRequestForAd(Observable<HttpResult> observable) {
        RequestConfig config = new RequestConfig(true);
        ResponseConfig responseConfig = new ResponseConfig(false);
        RequestManager.getInstance().request(observable, config, new SimpleSubscriber(responseConfig));
    }
}
