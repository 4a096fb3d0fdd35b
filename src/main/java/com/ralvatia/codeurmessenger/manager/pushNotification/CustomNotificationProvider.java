/*
 * Builds the notification Airship posts for each push. When the preferences say a chat is open and
 * its currentChatId equals the push's offer_id, it falls back to Airship's own default
 * notification. Otherwise it builds a compat notification on the channel Airship picked, titled
 * with the app name, showing the push alert as text, cancelled on tap, with the app's small icon
 * and the push's action buttons.
 */
package com.ralvatia.codeurmessenger.manager.pushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.ralvatia.codeurmessenger.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.push.notifications.ActionsNotificationExtender;
import com.urbanairship.push.notifications.AirshipNotificationProvider;
import com.urbanairship.push.notifications.NotificationArguments;
import com.urbanairship.push.notifications.NotificationResult;

public class CustomNotificationProvider extends AirshipNotificationProvider {

    /**
     * The default constructor.
     *
     * @param context Application context.
     * @param configOptions The airship config options.
     */
    public CustomNotificationProvider(Context context, AirshipConfigOptions configOptions) {
        super(context, configOptions);
    }

    @NonNull
    @Override
    public NotificationResult onCreateNotification(@NonNull Context context, @NonNull NotificationArguments arguments) {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);

        // isInChat defaults to false, so with no stored flag every push takes the custom path
        // below.
        if (preferences.getBoolean("isInChat", false)) {
            String offerIdString = arguments.getMessage().getPushBundle().getString("offer_id");

            if (offerIdString != null) {
                // offer_id arrives as a string in the push bundle, so it is parsed here; a
                // non-numeric value makes Integer.parseInt throw NumberFormatException.
                int offerId = Integer.parseInt(offerIdString);
                // An unset currentChatId reads as 0, so in that case only an offer_id of 0 would
                // match.
                if (preferences.getInt("currentChatId", 0) == offerId) {
                    // Allow Airship to handle the notification
                    return super.onCreateNotification(context, arguments);
                }
            }
        }

        // Reusing the channel id from the arguments keeps the custom notification on the same
        // channel Airship would have used.
        String channelId = arguments.getNotificationChannelId();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(arguments.getMessage().getAlert())
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification);

        // Stacking action buttons extender.
        ActionsNotificationExtender extender = new ActionsNotificationExtender(context, arguments);


        // The extender is applied before build(), so the built notification carries the action
        // buttons.
        builder.extend(extender);

        return NotificationResult.notification(builder.build());

    }

}
