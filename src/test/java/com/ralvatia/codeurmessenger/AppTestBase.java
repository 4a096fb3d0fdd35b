package com.ralvatia.codeurmessenger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralvatia.codeurmessenger.manager.jobMananager.MyJobManager;
import com.ralvatia.codeurmessenger.manager.realm.RealmManager;
import com.ralvatia.codeurmessenger.manager.rest.RestClient_;
import com.ralvatia.codeurmessenger.model.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import io.realm.Realm;

/**
 * Starts the API stand-in with the sample data and points the app at it; helpers to sign a user
 * in as the app does and to wait for the background work.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    public static final String CLIENT = "client@example.com", CLIENT_PASSWORD = "secret1";
    public static final String PROVIDER = "presta@example.com", PROVIDER_PASSWORD = "secret2";

    protected ApiServer server;
    protected RalvaTia app;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start("stubs/api-data.json");
        app = (RalvaTia) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the server's root is stored before any screen or
        // request reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("apiRoot", server.getUrl()).commit();
    }

    @After
    public void stopServer() throws InterruptedException {
        // The job queue is cleared on another thread, and join() waits for it, so no queued job
        // can still run once this server stops.
        Thread clear = new Thread(() -> MyJobManager.getJobManager().clear());
        clear.start();
        clear.join();
        server.stop();
    }

    /** Signs in against the server and saves the session as the sign-in screen does. */
    protected User signIn(String email, String password) {
        User user = new RestClient_(app).signInWithCredentials(email, password);
        // The user's Realm is named by id followed by email. Deleting it means every test starts
        // with no data stored by an earlier one.
        Realm.deleteRealm(RealmManager.getRealmConfiguration(user.getId() + user.getEmail()));
        User.saveUser(app, user);
        return user;
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 10 s, checked about every 10 ms, so roughly 1000 rounds at most.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The looper is idled before each check so that work posted to the main thread by
            // background jobs shows up in the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives background threads time to progress between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }
}
