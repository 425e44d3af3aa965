package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.callback.push.LocalPushHandleCallback;
import com.ixriza.sdk.callback.push.LocalPushQueryCallback;
import com.ixriza.sdk.callback.push.LocalPushSendCallback;

import java.util.List;
import java.util.Map;

/**
 * The local-push module's service (push.local.LocalPushProviderServiceImpl), found by type through
 * ServiceRouter: schedules, finds and removes local notifications, and hands a fired one's data
 * to the registered callbacks.
 */
public interface LocalPushProviderService extends IProvider {
    /** removeLocalPush types: scheduled ones not shown yet, shown ones, or both. */
    int REMOVE_PENDING = 0;
    int REMOVE_DELIVERED = 1;
    int REMOVE_ALL = 2;

    void sendPushMessage(int notificationId, Map<String, Object> contentMap, Map<String, Object> triggerConfigMap,
                         LocalPushSendCallback callback);

    void findLocalNotification(List<Integer> notificationIds, boolean onlyDelivered, LocalPushQueryCallback callback);

    void removeLocalPush(List<Integer> notificationIds, int removeType);

    void registerDidReceiveLocalMessageCallback(LocalPushHandleCallback callback);

    void removeReceiveLocalMessageCallback(LocalPushHandleCallback callback);

    void onHandleMessage(String data);
}
