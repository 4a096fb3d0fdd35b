// Stand-in for the Airship push SDK's action buttons extender (the SDK is not served by the
// registries here). The pushes here carry no action buttons, so the builder is left unchanged.
package com.urbanairship.push.notifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

public class ActionsNotificationExtender implements NotificationCompat.Extender {

    public ActionsNotificationExtender(Context context, NotificationArguments arguments) {
    }

    @NonNull
    @Override
    public NotificationCompat.Builder extend(@NonNull NotificationCompat.Builder builder) {
        return builder;
    }
}
