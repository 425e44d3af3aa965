package com.ixriza.sdk.push.bean;

import com.ixriza.sdk.component.annotation.IgnoreMembers;
import com.ixriza.sdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

@IgnoreMembers
public class ResInfo {
    private String url;
    private String protocol;
    private Map<String, String> params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public static ResInfo parse(String content) {
        ResInfo resInfo = null;
        if (!StringUtil.isEmpty(content)) {
            resInfo = new ResInfo();
            resInfo.setUrl(content);
            // Text after a second "://" is not used, since only the first two pieces are read.
            String[] array = content.split("://");
            // Without "://", only the url is set and params stays null, which PushInfo treats as
            // having no custom info.
            if (array != null && array.length > 1) {
                resInfo.setProtocol(array[0]);
                String[] s = array[1].split("&");
                if (s != null) {
                    Map<String, String> map = new HashMap<>();
                    for (String aS : s) {
                        String[] pData = aS.split("=");
                        // Pairs without "=" are dropped, and a value that contains "=" keeps only
                        // its first segment, so "data=a=b" stores "a". A repeated key keeps its
                        // last value.
                        if (pData != null && pData.length > 1) {
                            map.put(pData[0], pData[1]);
                        }
                    }
                    resInfo.setParams(map);
                }
            }
        }
        return resInfo;
    }
}
