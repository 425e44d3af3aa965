/*
 * Router action that answers with SDKDeviceIdManager's auth id wrapped in a new RouterResponse. It
 * ignores the context and the request's parameters. getName returns the same action string that
 * CoreProvider.getAuthId puts in its request.
 */
package com.ixriza.sdk.base.provider;

import android.content.Context;
import androidx.annotation.NonNull;

import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

public class GetAuthId implements RouterAction<String> {
    @Override
    public RouterResponse<String> invoke(@NonNull Context context, @NonNull RouterRequest
            request) {
        RouterResponse<String> response = new RouterResponse<>();
        response.setResult(SDKDeviceIdManager.getInstance().getAuthId());
        return response;
    }

    @Override
    public String getName() {
        return "GetAuthId";
    }
}
