// Stand-in for the Airship push SDK's Autopilot (the SDK is not served by the registries here).
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Takes off from the autopilot class named by the manifest's application meta-data.
 */
public abstract class Autopilot {

    public static final String AUTOPILOT_MANIFEST_KEY = "com.urbanairship.autopilot";

    private static final String TAG = "Autopilot";

    public abstract AirshipConfigOptions createAirshipConfigOptions(Context context);

    public abstract void onAirshipReady(UAirship airship);

    /**
     * Takes off once per application; a new application (a new Robolectric test) takes off again.
     */
    public static synchronized void automaticTakeOff(Application application) {
        // This stub takes off again for each new application, unlike Airship, which takes off once
        // per process.
        if (UAirship.application == application) {
            return;
        }
        Autopilot autopilot;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(AUTOPILOT_MANIFEST_KEY);
            if (className == null) {
                Log.e(TAG, "No autopilot in the manifest's meta-data " + AUTOPILOT_MANIFEST_KEY);
                return;
            }
            autopilot = (Autopilot) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "Unable to create the autopilot", e);
            return;
        }
        AirshipConfigOptions options = autopilot.createAirshipConfigOptions(application);
        UAirship.takeOff(application, options);
        autopilot.onAirshipReady(UAirship.shared());
    }
}
