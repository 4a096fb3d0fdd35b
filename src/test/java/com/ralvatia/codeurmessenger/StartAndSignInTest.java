/*
 * Covers app start, sign-in and the welcome screen, using the login, manual-sign-in and welcome
 * activities. The tests read the main looper, toasts, local broadcasts, shared preferences and
 * started-activity intents. Tests that need a session call signIn before building their activity.
 * Several tests stop the base class's server partway through to produce connection failures. The
 * tests either wait for asynchronous results with waitFor or advance the main looper by a fixed
 * time.
 */
package com.ralvatia.codeurmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputLayout;
import com.ralvatia.codeurmessenger.conversations.ConversationsActivity_;
import com.ralvatia.codeurmessenger.login.LoginActivity_;
import com.ralvatia.codeurmessenger.login.ManualTokenActivity_;
import com.ralvatia.codeurmessenger.login.WelcomeActivity_;
import com.ralvatia.codeurmessenger.manager.rest.RestClient_;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;
import com.ralvatia.codeurmessenger.model.user.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** App start, sign-in and the welcome screen. */
public class StartAndSignInTest extends AppTestBase {

    @Test
    public void withoutTokenTheLoginButtonsShowAfterTheLogo() {
        // No signIn is called here, so there is no saved token and the logo screen stays up.
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
        assertTrue(activity.findViewById(R.id.bottomLayout).getVisibility() != View.VISIBLE);

        // Advancing the main looper by one second is what reveals the bottom layout, which was not
        // visible just before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLayout).getVisibility());
        assertTrue(activity.findViewById(R.id.connexionButton).isShown());
        assertTrue(activity.findViewById(R.id.notClientButton).isShown());
    }

    @Test
    public void loginButtonsOpenSignInOrSignUpAndBackTwiceQuits() {
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // The sign-in button opens the manual sign-in screen. The not-a-client button sends a VIEW
        // intent whose URL ends in /users/sign_up.
        activity.findViewById(R.id.connexionButton).performClick();
        assertEquals(ManualTokenActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.notClientButton).performClick();
        Intent signUp = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        assertTrue(signUp.getDataString().endsWith("/users/sign_up"));

        // The first back press only shows the "again to quit" toast and keeps the task. The second
        // one moves the task to the back.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.android_again_to_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void savedSessionConnectsTheSyncAndOpensTheList() {
        signIn(CLIENT, CLIENT_PASSWORD);
        AtomicInteger broadcasts = new AtomicInteger();
        // The receiver counts local broadcasts for "connexionStatusChanged", so the test can wait
        // for the sync to report a status change.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("connexionStatusChanged"));

        Robolectric.buildActivity(LoginActivity_.class).setup();
        // The app starts with a saved session, so it connects the sync without any input. Offer 17
        // being stored and at least one broadcast both show that the connection ran.
        waitFor(() -> Offer.checkExistence(app, 17) && broadcasts.get() > 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isSyncConnected", false));
        assertEquals(ConversationsActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInSavesTheUserAndOpensTheWelcomeScreen() {
        ManualTokenActivity_ activity = Robolectric.buildActivity(ManualTokenActivity_.class).setup().get();
        View validButton = activity.findViewById(R.id.validButton);
        // The validate button is enabled only when both fields have content. A password of three
        // spaces still counts as empty.
        assertFalse(validButton.isEnabled());
        ((EditText) activity.findViewById(R.id.usernameEditText)).setText(CLIENT);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText("   ");
        assertFalse(validButton.isEnabled());
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(CLIENT_PASSWORD);
        assertTrue(validButton.isEnabled());

        ((EditText) activity.findViewById(R.id.passwordEditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> !User.getPrefsToken(app).isEmpty());
        assertEquals(CLIENT, User.getCurrentUser(app).getEmail());
        // Sign-in finishes asynchronously, so the welcome screen may start only after the token is
        // saved.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInErrorsKeepTheScreen() {
        ManualTokenActivity_ activity = Robolectric.buildActivity(ManualTokenActivity_.class).setup().get();
        EditText username = activity.findViewById(R.id.usernameEditText);
        EditText password = activity.findViewById(R.id.passwordEditText);

        // Blank fields: their error, nothing sent
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        String blankError = app.getString(R.string.Error);
        assertEquals(blankError, ((TextInputLayout) activity.findViewById(R.id.usernameLayout)).getError().toString());
        assertEquals(blankError, ((TextInputLayout) activity.findViewById(R.id.passwordLayout)).getError().toString());

        // Wrong credentials: the error, nothing saved
        username.setText(CLIENT);
        password.setText("wrong");
        activity.findViewById(R.id.validButton).performClick();
        // A rejected password shows the authentication-failed toast, leaves the saved token as an
        // empty string and starts no activity.
        waitFor(() -> app.getString(R.string.common_authentication_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", User.getPrefsToken(app));
        assertNull(nextStartedActivity());

        // No server: the no-connection message
        server.stop();
        password.setText(CLIENT_PASSWORD);
        activity.findViewById(R.id.validButton).performClick();
        waitFor(() -> app.getString(R.string.common_no_connexion).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(nextStartedActivity());
    }

    @Test
    public void welcomeTogglesTheEmailAlertAndStartsTheSync() {
        signIn(CLIENT, CLIENT_PASSWORD);
        WelcomeActivity_ activity = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        SwitchCompat emailSwitch = activity.findViewById(R.id.notificationSwitch);
        TextView label = activity.findViewById(R.id.welcomingLabel);
        // The welcoming text depends on the account type: a client gets welcoming_client, and the
        // e-mail switch starts on.
        waitFor(() -> app.getString(R.string.welcoming_client).equals(label.getText().toString()));
        assertTrue(emailSwitch.isChecked());

        // Turning the switch off is checked on the server side: a separate REST client using the
        // saved token polls until the new-comment e-mail setting reads false.
        emailSwitch.performClick();
        RestClient_ restClient = new RestClient_(app);
        restClient.setHeader("Authorization", User.getPrefsToken(app));
        waitFor(() -> !restClient.getEmailStatus().isNewCommentEmail());

        // Done opens the conversation list and finishes the welcome screen, and the sync
        // connection then sets isSyncConnected.
        activity.findViewById(R.id.doneButton).performClick();
        assertEquals(ConversationsActivity_.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isSyncConnected", false));
    }

    @Test
    public void failedToggleOfAServiceProviderPutsTheSwitchBack() {
        // A service provider gets welcoming_prestataire, and the e-mail switch starts off.
        signIn(PROVIDER, PROVIDER_PASSWORD);
        WelcomeActivity_ activity = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        TextView label = activity.findViewById(R.id.welcomingLabel);
        waitFor(() -> app.getString(R.string.welcoming_prestataire).equals(label.getText().toString()));
        SwitchCompat emailSwitch = activity.findViewById(R.id.notificationSwitch);
        assertFalse(emailSwitch.isChecked());

        // The click flips the switch on at once. When the request fails because the server is
        // stopped, it goes back to off and the no-connection toast shows.
        server.stop();
        emailSwitch.performClick();
        assertTrue(emailSwitch.isChecked());
        waitFor(() -> !emailSwitch.isChecked());
        waitFor(() -> app.getString(R.string.common_no_connexion).equals(ShadowToast.getTextOfLatestToast()));
    }
}
