package com.ixriza.sdk.core.provider;

import android.content.Context;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

import java.util.Map;

/**
 * The core facades' way to the modules: a request to the in-process router, under the module and
 * action names the base.provider facades use. A module that registered nothing answers nothing.
 */
class ProviderRequest {

    static String request(String provider, String action, Map<String, Object> parameters) {
        return request(IxriZaCore.getApplicationContext(), provider, action, parameters);
    }

    /** The action's result as text, "" when there is none or the request fails. */
    static String request(Context context, String provider, String action, Map<String, Object> parameters) {
        try {
            RouterRequest request = new RouterRequest(provider, action);
            if (parameters != null) {
                for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
                    request.putParameter(parameter.getKey(), parameter.getValue());
                }
            }
            RouterResponse response = RouterManager.getInstance().requestSync(context, request);
            return response == null || response.getResult() == null ? "" : String.valueOf(response.getResult());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
