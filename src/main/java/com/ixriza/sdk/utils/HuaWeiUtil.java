package com.ixriza.sdk.utils;

public class HuaWeiUtil {

    /**
     * True on Huawei's EMUI, which sets ro.build.version.emui.
     */
    public static boolean isEmui() {
        return !StringUtil.isEmpty(SystemPropertyReader.get("ro.build.version.emui"));
    }
}
