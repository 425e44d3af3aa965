/*
 * Read-only holder of the game settings record. The outer object carries the record's update time
 * and a nested Settings block with the values that other code reads through getters. Nothing in
 * this code sets the fields.
 */
package com.ixriza.sdk.config.model;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

/**
 * The game's settings as the server keeps them: {"settingsUpdateTime": ..., "settings": {...}}.
 */
@IgnoreMembers
public class GameSettingsWrapper {
    private long settingsUpdateTime;
    /**
     * Stays null when the record has no settings object, so callers must check before reading from
     * it.
     */
    private Settings settings;

    public long getSettingsUpdateTime() {
        return settingsUpdateTime;
    }

    public Settings getSettings() {
        return settings;
    }

    @IgnoreMembers
    public static class Settings {
        /**
         * Seconds between unread-count polls.
         */
        private long msgCountPollInterval;
        private String appDownloadUrl;
        private String gameSupportDomain;
        private String lotteryUrl;
        /**
         * Comma-separated patterns of links to a post or a board; group 1 is the id.
         */
        private String postUrlReg;
        private String boardUrlReg;
        private String shareUrl;

        /**
         * The value is in seconds, so multiply by 1000 for a millisecond timer.
         */
        public long getMsgCountPollInterval() {
            return msgCountPollInterval;
        }

        public String getAppDownloadUrl() {
            return appDownloadUrl;
        }

        public String getGameSupportDomain() {
            return gameSupportDomain;
        }

        public String getLotteryUrl() {
            return lotteryUrl;
        }

        /**
         * This is one string of patterns, which the caller splits on commas before matching.
         */
        public String getPostUrlReg() {
            return postUrlReg;
        }

        public String getBoardUrlReg() {
            return boardUrlReg;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }
}
