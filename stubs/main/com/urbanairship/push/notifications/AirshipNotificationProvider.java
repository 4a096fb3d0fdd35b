// Stand-in for the Airship push SDK's default notification provider (the SDK is not served by the
// registries here).
package com.urbanairship.push.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.urbanairship.AirshipConfigOptions;

/**
 * The SDK's default notification: the app's label as title, the alert as text, the options'
 * notification icon, auto-cancel.
 */
public class AirshipNotificationProvider {

    private final AirshipConfigOptions configOptions;

    public AirshipNotificationProvider(Context context, AirshipConfigOptions configOptions) {
        this.configOptions = configOptions;
    }

    @NonNull
    public NotificationResult onCreateNotification(@NonNull Context context, @NonNull NotificationArguments arguments) {
        // Even a push without alert gets a notification here; the SDK posts none then.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, arguments.getNotificationChannelId())
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(arguments.getMessage().getAlert())
                .setSmallIcon(configOptions.notificationIcon)
                .setAutoCancel(true);
        return NotificationResult.notification(builder.build());
    }
}
