package com.ralvatia.codeurmessenger;

import android.app.Application;

import com.urbanairship.Autopilot;

import io.realm.Realm;

/**
 * The application: keeps itself as the app-wide context, starts Realm and takes the push SDK off
 * through the autopilot named in the manifest.
 */
public class RalvaTia extends Application {

    private static RalvaTia instance;

    public static RalvaTia getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);
        Autopilot.automaticTakeOff(this);
    }
}
