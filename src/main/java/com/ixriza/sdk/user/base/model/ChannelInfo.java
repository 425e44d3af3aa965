/*
 * Holds the user id, channel code and channel user of the channel account an account was last
 * logged in with. All three are set only in the constructor and exposed only through getters.
 */
package com.ixriza.sdk.user.base.model;

/**
 * The channel account an account was last logged in with.
 */
public class ChannelInfo {

    private String userId;
    private String channelCode;
    private String channelUser;

    public ChannelInfo(String userId, String channelCode, String channelUser) {
        this.userId = userId;
        this.channelCode = channelCode;
        this.channelUser = channelUser;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelUser() {
        return channelUser;
    }
}
