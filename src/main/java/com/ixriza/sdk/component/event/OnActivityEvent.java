/*
 * Base for activity events, each holding the tag of the activity it concerns; the tag can still be
 * changed after construction through setActivityTag.
 */
package com.ixriza.sdk.component.event;

/**
 * 定义一个Activity事件基类，以便用来划分事件类型和分发事件
 */
public abstract class OnActivityEvent {

    private String activityTag;

    public OnActivityEvent(String activityTag) {
        this.activityTag = activityTag;
    }

    /**
     * 获取当前Activity的tag
     * @return activityTag
     */
    public String getActivityTag() {
        return activityTag;
    }

    public void setActivityTag(String activityTag) {
        this.activityTag = activityTag;
    }
}
