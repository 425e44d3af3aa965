package com.ixriza.sdk;

import com.ixriza.sdk.base.utils.LogUtil;

/** The old SDK generation's switches. */
public class IxriZa {
    public static void setLogEnable(boolean enable) {
        LogUtil.setLogEnable(enable);
    }
}
