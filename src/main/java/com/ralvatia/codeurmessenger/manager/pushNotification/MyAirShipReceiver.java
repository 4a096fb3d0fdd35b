package com.ralvatia.codeurmessenger.manager.pushNotification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.ralvatia.codeurmessenger.RalvaTia;
import com.ralvatia.codeurmessenger.chat.ChatActivity_;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;
import com.urbanairship.UAirship;
import com.urbanairship.push.NotificationActionButtonInfo;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.NotificationListener;
import com.urbanairship.push.PushListener;
import com.urbanairship.push.PushMessage;

public class MyAirShipReceiver implements PushListener, NotificationListener {

    private static final String TAG = "MyAirShipReceiver";

    /**
     * Called when a push notification is received. This may be a foreground or background push notification.
     *
     * @param message The push message.
     * @param notificationPosted Flag indicating if a notification was posted as a result of receiving the push message.
     */
    @Override
    public void onPushReceived(@NonNull PushMessage message, boolean notificationPosted) {
        Log.i(TAG, "Received push message. Alert: " + message.getAlert() + ". posted notification: " + notificationPosted);

        // The application context is used because push callbacks can arrive with no activity
        // running.
        RalvaTia context = RalvaTia.getAppContext();

        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);

        // If the push is for the chat on screen, every posted notification of the app is
        // cancelled, not only this one.
        if (preferences.getBoolean("isInChat", false)) {
            String offerIdString = message.getPushBundle().getString("offer_id");

            if (offerIdString != null) {
                // parseInt throws on a non-numeric "offer_id", which would end this callback.
                int offerId = Integer.parseInt(offerIdString);
                if (preferences.getInt("currentChatId", 0) == offerId) {
                    NotificationManagerCompat.from(context).cancelAll();
                }
            }
        }
    }

    /**
     * Called when a notification is posted.
     *
     * @param notificationInfo The notification info.
     */
    @Override
    public void onNotificationPosted(@NonNull NotificationInfo notificationInfo) {
        Log.i(TAG, "Notification posted. Alert: " + notificationInfo.getMessage().getAlert() + ". Notification ID: " + notificationInfo.getNotificationId());
    }

    /**
     * Called when a notification is opened.
     *
     * @param notificationInfo The notification info.
     * @return <code>true</code> if the chat of the offer was opened, <code>false</code> otherwise.
     */
    @Override
    public boolean onNotificationOpened(@NonNull NotificationInfo notificationInfo) {

        Log.i(TAG, "Notification opened. Alert: " + notificationInfo.getMessage().getAlert() + ". NotificationId: " + notificationInfo.getNotificationId());

        // A push without "offer_id", or for an offer not stored locally, returns false, and
        // Airship's default open handling then applies.
        String offerIdString = notificationInfo.getMessage().getPushBundle().getString("offer_id");

        if (offerIdString != null) {
            int offerId = Integer.parseInt(offerIdString);
            if (Offer.checkExistence(RalvaTia.getAppContext(), offerId)) {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // non-activity context.
                ChatActivity_.intent(UAirship.getApplicationContext())
                        .extra("offerId", offerId)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .start();
                return true;
            }
        }
        return false;
    }

    /**
     * Called when a foreground action button of the notification is pressed.
     *
     * @param notificationInfo The notification info.
     * @param actionButtonInfo The action button info.
     * @return always <code>false</code>.
     */
    @Override
    public boolean onNotificationForegroundAction(@NonNull NotificationInfo notificationInfo, @NonNull NotificationActionButtonInfo actionButtonInfo) {
        Log.i(TAG, "Notification action button opened. Button ID: " + actionButtonInfo.getButtonId() + ". NotificationId: " + notificationInfo.getNotificationId());
        // Returning false lets Airship run its default action for the button.
        return false;
    }

    /**
     * Called when a background action button of the notification is pressed.
     *
     * @param notificationInfo The notification info.
     * @param actionButtonInfo The action button info.
     */
    @Override
    public void onNotificationBackgroundAction(@NonNull NotificationInfo notificationInfo, @NonNull NotificationActionButtonInfo actionButtonInfo) {
        Log.i(TAG, "Notification action button opened. Button ID: " + actionButtonInfo.getButtonId() + ". NotificationId: " + notificationInfo.getNotificationId());
    }

    /**
     * Called when a notification is dismissed.
     *
     * @param notificationInfo The notification info.
     */
    @Override
    public void onNotificationDismissed(@NonNull NotificationInfo notificationInfo) {
        Log.i(TAG, "Notification dismissed. Alert: " + notificationInfo.getMessage().getAlert() + ". Notification ID: " + notificationInfo.getNotificationId());
    }
}
