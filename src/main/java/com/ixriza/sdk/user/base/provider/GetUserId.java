/*
 * A router action named "GetUserId" that returns the current account's user id from AccountManager
 * in a new RouterResponse. It takes nothing from the context or the request, so every invocation
 * gives whatever id AccountManager holds at that moment.
 */
package com.ixriza.sdk.user.base.provider;

import android.content.Context;
import androidx.annotation.NonNull;

import com.ixriza.sdk.router.RouterAction;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;
import com.ixriza.sdk.user.base.AccountManager;

/**
 * Answers UserProvider.getUserId with the current account's user id.
 */
public class GetUserId implements RouterAction<String> {
    @Override
    public RouterResponse<String> invoke(@NonNull Context context, @NonNull RouterRequest request) {
        RouterResponse<String> response = new RouterResponse<>();
        response.setResult(AccountManager.getInstance().getCurrentAccountUserId());
        return response;
    }

    @Override
    public String getName() {
        return "GetUserId";
    }
}
