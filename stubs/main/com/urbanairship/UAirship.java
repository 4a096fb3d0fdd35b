// Stand-in for the Airship push SDK's UAirship (the SDK is not served by the registries here).
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.push.PushManager;

/**
 * The taken-off SDK: one instance per application, replaced when another application takes off.
 */
public class UAirship {

    static Application application;
    private static UAirship sharedAirship;

    private final AirshipConfigOptions options;
    private final PushManager pushManager;

    private UAirship(Application application, AirshipConfigOptions options) {
        this.options = options;
        this.pushManager = new PushManager(application, options);
    }

    static void takeOff(Application application, AirshipConfigOptions options) {
        UAirship.application = application;
        sharedAirship = new UAirship(application, options);
    }

    /**
     * The instance of the last takeoff, or null before any.
     */
    public static UAirship shared() {
        // Null before any takeoff in this stub, unlike Airship, which throws.
        return sharedAirship;
    }

    public static Context getApplicationContext() {
        return application;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return options;
    }
}
