// Stand-in for the Airship push SDK's notification result (the SDK is not served by the registries here).
package com.urbanairship.push.notifications;

import android.app.Notification;

public class NotificationResult {

    private final Notification notification;

    private NotificationResult(Notification notification) {
        this.notification = notification;
    }

    /**
     * The SDK also offers cancel and retry results; only posting exists here.
     */
    public static NotificationResult notification(Notification notification) {
        return new NotificationResult(notification);
    }

    public Notification getNotification() {
        return notification;
    }
}
