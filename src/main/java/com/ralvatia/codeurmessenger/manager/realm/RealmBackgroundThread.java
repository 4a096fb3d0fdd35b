package com.ralvatia.codeurmessenger.manager.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.Realm;

/**
 * Thread that runs its own Looper so work can be posted to it through getHandler.
 */
public class RealmBackgroundThread extends Thread {
    // A Handler is a thread's queue with looper
    private Handler mHandler;
    // Realm instance for the thread
    private Realm mRealm;

    @Override
    public void run() {
        Looper.prepare();
        // The Handler binds to this thread's Looper only because it is created after
        // Looper.prepare; getHandler returns null until run has reached this line.
        mHandler = new Handler();
        // Blocks here, processing posted messages until the Looper is quit.
        Looper.loop();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Realm getRealm() {
        return mRealm;
    }

    /**
     * The Realm is only stored here, never opened or closed by this thread.
     */
    public void setRealm(Realm realm) {
        mRealm = realm;
    }
}
