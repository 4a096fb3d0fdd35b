/*
 * Sets up the Urban Airship SDK through its Autopilot hook: createAirshipConfigOptions supplies
 * the keys, FCM sender and logging the SDK takes off with, and onAirshipReady runs after takeoff
 * to turn pushes on and attach listeners.
 */
package com.ralvatia.codeurmessengerstaging.manager.pushNotification;

import android.content.Context;
import android.util.Log;

import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.manager.pushNotification.MyAirShipReceiver;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;

public class MyAutoPilot extends Autopilot {

    @Override
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        // Because setInProduction is true, the SDK uses the production key, secret and ERROR log
        // level; the development values and DEBUG level apply only if that flag is false.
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

    @Override
    public void onAirshipReady(UAirship airship) {
        Log.d("TakeoffFunction", "Urban Airship is ready after takeoff");
        // Push and user notifications are enabled separately, and both are set here.
        airship.getPushManager().setUserNotificationsEnabled(true);
        airship.getPushManager().setPushEnabled(true);
        // The same receiver handles both incoming pushes and notification events
        MyAirShipReceiver receiver = new MyAirShipReceiver();
        airship.getPushManager().addPushListener(receiver);
        airship.getPushManager().setNotificationListener(receiver);
        Log.d("TakeoffFunction", "User notifications have been enabled");
    }

}
