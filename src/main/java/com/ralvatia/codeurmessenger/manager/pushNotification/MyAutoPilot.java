/*
 * Supplies the Airship configuration at startup and, once Airship is ready, turns on push,
 * installs CustomNotificationProvider to build notifications, and registers a single
 * MyAirShipReceiver for push and notification events.
 */
package com.ralvatia.codeurmessenger.manager.pushNotification;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ralvatia.codeurmessenger.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;

public class MyAutoPilot extends Autopilot {

    /**
     * Builds the Airship configuration used at takeoff.
     */
    @NonNull
    @Override
    public AirshipConfigOptions createAirshipConfigOptions(@NonNull Context context) {
        // Because setInProduction(true) is set, Airship uses the production key, secret and log
        // level (ERROR); the development values apply only when that flag is false.
        return new AirshipConfigOptions.Builder()
                .setDevelopmentAppKey("YOUR_DEVELOPMENT_APP_KEY")
                .setDevelopmentAppSecret("YOUR_DEVELOPMENT_APP_SECRET")
                .setProductionAppKey("YOUR_PRODUCTION_APP_KEY")
                .setProductionAppSecret("YOUR_PRODUCTION_APP_SECRET")
                .setFcmSenderId("YOUR_FCM_SENDER_ID")
                .setInProduction(true)
                .setDevelopmentLogLevel(Log.DEBUG)
                .setProductionLogLevel(Log.ERROR)
                .setNotificationIcon(R.drawable.ic_notification)
                .build();
    }

    /**
     * Called when takeOff is complete and the app is ready to enable airship features.
     *
     * @param airship The airship instance.
     */
    @Override
    public void onAirshipReady(@NonNull UAirship airship) {
        Log.d("TakeoffFunction", "Urban Airship is ready after takeoff");
        // Both flags are set, so the user's notification setting and push delivery are on.
        airship.getPushManager().setUserNotificationsEnabled(true);
        airship.getPushManager().setPushEnabled(true);

        // The provider gets the same config options Airship runs with.
        CustomNotificationProvider provider = new CustomNotificationProvider(UAirship.getApplicationContext(),
                airship.getAirshipConfigOptions());

        airship.getPushManager().setNotificationProvider(provider);

        MyAirShipReceiver receiver = new MyAirShipReceiver();
        airship.getPushManager().addPushListener(receiver);
        // One receiver instance serves both roles: push receipt and notification post, open,
        // action and dismiss events.
        airship.getPushManager().setNotificationListener(receiver);

        Log.d("TakeoffFunction", "User notifications have been enabled");
    }
}
