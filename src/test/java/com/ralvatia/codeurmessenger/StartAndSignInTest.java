package com.ralvatia.codeurmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralvatia.codeurmessenger.login.LoginActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Jobs 1 to 3: app start, sign-in and the welcome screen. */
public class StartAndSignInTest extends AppTestBase {

    @Test
    public void withoutTokenTheLoginButtonsShowAfterTheLogo() {
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
        assertTrue(activity.findViewById(R.id.bottomLayout).getVisibility() != View.VISIBLE);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLayout).getVisibility());
        assertTrue(activity.findViewById(R.id.connexionButton).isShown());
        assertTrue(activity.findViewById(R.id.notClientButton).isShown());
    }
}
