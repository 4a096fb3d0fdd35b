// Stand-in for the Airship push SDK's notification arguments (the SDK is not served by the registries here).
package com.urbanairship.push.notifications;

import com.urbanairship.push.PushMessage;

/**
 * What a provider builds a notification from: the push, its channel and its notification id.
 */
public class NotificationArguments {

    private final PushMessage message;
    private final String notificationChannelId;
    private final int notificationId;

    public NotificationArguments(PushMessage message, String notificationChannelId, int notificationId) {
        this.message = message;
        this.notificationChannelId = notificationChannelId;
        this.notificationId = notificationId;
    }

    public PushMessage getMessage() {
        return message;
    }

    public String getNotificationChannelId() {
        return notificationChannelId;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
