package com.ralvatia.codeurmessenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvatia.codeurmessenger.login.LoginActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * README's start command (not part of the test run): starts the app under Robolectric against
 * the API stand-in and prints the screen that shows with its visible texts.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        System.out.println("API stand-in at " + server.getUrl());
        Activity activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
