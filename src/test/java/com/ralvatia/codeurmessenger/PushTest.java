/*
 * Checks how the app's push handling posts and opens notifications. Before each test the setup
 * signs in, connects the sync manager and waits until offer 11 is stored. It then relabels the
 * application and keeps the shared PushManager and a shadow of the notification manager. Each test
 * delivers pushes built from an alert text and an offer_id extra, reads the posted notification
 * back by its id, and opens it to see which activity starts.
 */
package com.ralvatia.codeurmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvatia.codeurmessenger.chat.ChatActivity_;
import com.ralvatia.codeurmessenger.login.LoginActivity_;
import com.ralvatia.codeurmessenger.manager.pushNotification.CustomNotificationProvider;
import com.ralvatia.codeurmessenger.manager.rest.RestClient_;
import com.ralvatia.codeurmessenger.manager.syncManager.SyncManager;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;
import com.ralvatia.codeurmessenger.model.user.User;
import com.urbanairship.UAirship;
import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationArguments;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

/** Push notifications through the SDK stand-in the app took off with at start. */
public class PushTest extends AppTestBase {
    /**
     * This label is set as the application's label. A notification titled with it therefore came
     * from the SDK default, while one titled app_name came from the app.
     */
    private static final String SDK_LABEL = "SDK default title";

    private PushManager pushes;
    private ShadowNotificationManager notifications;

    @Before
    public void storeTheOffers() {
        User user = signIn(CLIENT, CLIENT_PASSWORD);
        RestClient_ rest = new RestClient_(app);
        rest.setHeader("Authorization", user.getToken());
        // The sync connection is what stores the offers. The wait ensures that pushes for offer 11
        // refer to an offer the app holds.
        SyncManager.getInstance().establishConnection(app, user.getToken(), rest);
        waitFor(() -> Offer.checkExistence(app, 11));
        // The SDK's default notification is titled with the app's label: make it tell from the app's own.
        app.getApplicationInfo().nonLocalizedLabel = SDK_LABEL;
        // UAirship.shared() returns the instance from the last takeoff, so it belongs to this
        // test's application.
        pushes = UAirship.shared().getPushManager();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * A null offerId is stored under offer_id as null, which gives a push that carries no offer.
     */
    private static PushMessage push(String alert, String offerId) {
        Bundle extras = new Bundle();
        extras.putString(PushMessage.EXTRA_ALERT, alert);
        extras.putString("offer_id", offerId);
        return new PushMessage(extras);
    }

    /**
     * Looks up the posted notification by the id that deliverPush returned and reads its content
     * title.
     */
    private String title(NotificationInfo info) {
        return shadowOf(notifications.getNotification(info.getNotificationId())).getContentTitle().toString();
    }

    @Test
    public void aPushPostsTheAppNotificationThatOpensTheOfferChat() {
        NotificationInfo info = pushes.deliverPush(push("Nouveau message de Julien", "11"));
        Notification notification = notifications.getNotification(info.getNotificationId());
        assertEquals(app.getString(R.string.app_name), title(info));
        assertEquals("Nouveau message de Julien", shadowOf(notification).getContentText().toString());
        // The auto-cancel flag must be set, so the notification is removed when tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());

        // Opening the notification starts the chat activity with offer 11 as its integer offerId
        // extra.
        pushes.openNotification(info);
        Intent chat = nextStartedActivity();
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals(11, chat.getIntExtra("offerId", 0));
    }

    @Test
    public void inTheOfferChatThePushGetsTheDefaultNotificationAndAllAreCancelled() {
        Robolectric.buildActivity(ChatActivity_.class, new Intent(app, ChatActivity_.class).putExtra("offerId", 11)).setup();
        // While the chat for offer 11 is open, a push for another offer still gets the app's own
        // notification.
        NotificationInfo other = pushes.deliverPush(push("Sophie a répondu", "12"));
        assertEquals(app.getString(R.string.app_name), title(other));

        // A push for the offer whose chat is open still returns an info object, but afterwards no
        // notification is posted, including the earlier one for offer 12.
        NotificationInfo inChat = pushes.deliverPush(push("Julien a répondu", "11"));
        assertNotNull(inChat);
        assertTrue(notifications.getAllNotifications().isEmpty());
        // Building this push directly through the app's provider, with notification id 1 on the
        // default channel, gives a notification titled with SDK_LABEL, which is the SDK default.
        Notification built = new CustomNotificationProvider(app, UAirship.shared().getAirshipConfigOptions())
                .onCreateNotification(app, new NotificationArguments(inChat.getMessage(), PushManager.DEFAULT_NOTIFICATION_CHANNEL, 1))
                .getNotification();
        assertEquals(SDK_LABEL, shadowOf(built).getContentTitle().toString());
    }

    @Test
    public void aNotificationOfAnOfferNotStoredOrWithoutOfferOpensTheLauncher() {
        // Offer 99 was never stored, and the second push has no offer id. Opening either one
        // starts the login activity instead of a chat.
        for (PushMessage message : Arrays.asList(push("Offre inconnue", "99"), push("Sans offre", null))) {
            pushes.openNotification(pushes.deliverPush(message));
            Intent launched = nextStartedActivity();
            assertEquals(LoginActivity_.class.getName(), launched.getComponent().getClassName());
        }
    }
}
