// Stand-in for the Airship push SDK's push manager (the SDK is not served by the registries here).
// Besides the app's setters it plays the SDK's push service: deliverPush() is a push arriving and
// openNotification() is the user tapping a posted notification.
package com.urbanairship.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.push.notifications.AirshipNotificationProvider;
import com.urbanairship.push.notifications.NotificationArguments;
import com.urbanairship.push.notifications.NotificationResult;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    public static final String DEFAULT_NOTIFICATION_CHANNEL = "com.urbanairship.default";

    private final Context context;
    private final List<PushListener> pushListeners = new ArrayList<>();
    private AirshipNotificationProvider notificationProvider;
    private NotificationListener notificationListener;
    private boolean pushEnabled;
    private boolean userNotificationsEnabled;
    private int nextNotificationId = 1000;

    public PushManager(Context context, AirshipConfigOptions options) {
        this.context = context;
        this.notificationProvider = new AirshipNotificationProvider(context, options);
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public void setNotificationProvider(AirshipNotificationProvider provider) {
        notificationProvider = provider;
    }

    public void addPushListener(PushListener listener) {
        pushListeners.add(listener);
    }

    public void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }

    /**
     * A push arrives: with push and user notifications enabled, the provider's notification is
     * posted; then the push listeners and, when posted, the notification listener are called.
     *
     * @return the posted notification, or null when none was posted.
     */
    public NotificationInfo deliverPush(PushMessage message) {
        // A push is handled at once on the calling thread here; the SDK processes an arriving push
        // in the background.
        if (!pushEnabled) {
            return null;
        }
        NotificationInfo info = null;
        if (userNotificationsEnabled) {
            if (Build.VERSION.SDK_INT >= 26) {
                context.getSystemService(NotificationManager.class).createNotificationChannel(
                        new NotificationChannel(DEFAULT_NOTIFICATION_CHANNEL, "Notifications",
                                NotificationManager.IMPORTANCE_DEFAULT));
            }
            int id = nextNotificationId++;
            NotificationResult result = notificationProvider.onCreateNotification(context,
                    new NotificationArguments(message, DEFAULT_NOTIFICATION_CHANNEL, id));
            if (result != null && result.getNotification() != null) {
                NotificationManagerCompat.from(context).notify(id, result.getNotification());
                info = new NotificationInfo(message, id);
            }
        }
        for (PushListener listener : new ArrayList<>(pushListeners)) {
            listener.onPushReceived(message, info != null);
        }
        if (info != null && notificationListener != null) {
            notificationListener.onNotificationPosted(info);
        }
        return info;
    }

    /**
     * The user opens a posted notification: the notification listener handles it; when it returns
     * false (or there is none), the app's launcher starts.
     */
    public void openNotification(NotificationInfo info) {
        if (notificationListener != null && notificationListener.onNotificationOpened(info)) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
