package com.ixriza.sdk.push.base.model;

import com.ixriza.sdk.callback.push.bean.PushSwitchInfo;

import java.util.List;

/**
 * The data of the push-switch query: the player's switches.
 */
public class QueryPushSwitchResultWrapper {
    private List<PushSwitchInfo> resultList;

    public List<PushSwitchInfo> getResultList() {
        return resultList;
    }
}
