/*
 * Kinds reported to the game, mapped from the poll reply's show string.
 */
package com.ixriza.sdk.support.game.notice;

public enum  EventNoticeActionType {
    None, Event, Notice, Other
}
