/*
 * Router action that reads the "Code" entry from the request map and opens the single FAQ screen
 * for that code through IxriZaSocial.
 */
package com.ixriza.sdk.provider;

import android.content.Context;

import com.ixriza.sdk.IxriZaSocial;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

import java.util.Map;

public class OpenFaqQuestion implements RouterAction<String> {

    @Override
    public RouterResponse<String> invoke(Context context, RouterRequest request) {
        Map<String, Object> requestMap = request.getRequestMap();
        String code = (String) requestMap.get("Code");
        IxriZaSocial.showSingleFAQWithCode(code);
        // No response object is built, so callers always receive null.
        return null;
    }

    @Override
    public String getName() {
        return "OpenFaqQuestion";
    }
}
