package com.ixriza.ctk.http;

import com.ixriza.ctk.util.Logger;

/**
 * onSuccess gets the reply's data as JSON text ("null" when it has none); onFailure gets a network
 * error, an HTTP error or a {@link ServerBusinessException}; onComplete follows a success.
 */
public abstract class ReportCallback {

    public abstract void onSuccess(String s);

    public void onFailure(Throwable e) {
        Logger.error("请求失败：" + e);
    }

    public void onComplete() {
    }
}
