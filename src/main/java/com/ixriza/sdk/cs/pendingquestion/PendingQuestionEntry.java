/*
 * String tags telling the pending-question screen whether it was opened from the ticket form or
 * from its own list.
 */
package com.ixriza.sdk.cs.pendingquestion;

public class PendingQuestionEntry {
    /**
     * 从提交工单界面进入待办工单
     */
    public static final String ENTRY_FROM_ISSUE = "fromIssue";

    /**
     * 从待办工单界面进入待办工单
     */
    public static final String ENTRY_FROM_PENDING_QUESTION = "fromPendingQuestion";
}
