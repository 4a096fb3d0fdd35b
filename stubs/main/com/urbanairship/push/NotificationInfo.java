// Stand-in for the Airship push SDK's notification info (the SDK is not served by the registries here).
package com.urbanairship.push;

/**
 * A posted notification: its push and its notification id.
 */
public class NotificationInfo {

    private final PushMessage message;
    private final int notificationId;

    public NotificationInfo(PushMessage message, int notificationId) {
        this.message = message;
        this.notificationId = notificationId;
    }

    public PushMessage getMessage() {
        return message;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
