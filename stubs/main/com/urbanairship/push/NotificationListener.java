// Stand-in for the Airship push SDK's notification listener (the SDK is not served by the registries here).
package com.urbanairship.push;

import androidx.annotation.NonNull;

public interface NotificationListener {

    void onNotificationPosted(@NonNull NotificationInfo notificationInfo);

    /**
     * @return true when the app handled the open, false for the default (the app's launcher).
     */
    boolean onNotificationOpened(@NonNull NotificationInfo notificationInfo);

    boolean onNotificationForegroundAction(@NonNull NotificationInfo notificationInfo,
                                           @NonNull NotificationActionButtonInfo actionButtonInfo);

    void onNotificationBackgroundAction(@NonNull NotificationInfo notificationInfo,
                                        @NonNull NotificationActionButtonInfo actionButtonInfo);

    void onNotificationDismissed(@NonNull NotificationInfo notificationInfo);
}
