/*
 * Entry screen that either reveals the sign-in controls or, when a token is already saved,
 * restores the session and moves straight on to the conversations list. initViews runs once the
 * views are bound. It picks one of those two paths from the stored token, then wires the two
 * buttons. onBackPressed needs two presses within three seconds before the task goes to the
 * background.
 */
package com.ralvatia.codeurmessenger.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.conversations.ConversationsActivity_;
import com.ralvatia.codeurmessenger.manager.realm.RealmManager;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.manager.syncManager.SyncManager;
import com.ralvatia.codeurmessenger.model.user.User;

import io.realm.Realm;

public class LoginActivity extends AppCompatActivity {

    Button connexionButton, notClientButton;
    RelativeLayout rootView;
    LinearLayout bottomLayout;
    ImageView logo;

    RestClient mRestClient;

    /**
     * Set by the first back press and cleared 3 seconds later. A second press while it is set
     * sends the task back.
     */
    private Boolean mExit = false;

    void initViews() {
        // An empty stored token means no one is signed in, so the sign-in controls are revealed
        // after an 800 ms pause.
        if (User.getPrefsToken(this).equals("")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setAlpha(0);
                    bottomLayout.setVisibility(View.VISIBLE);
                    // The panel is made visible but transparent first so it gets measured. Its
                    // height is only known after the next layout pass, and the listener removes
                    // itself so the animation starts only once.
                    bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // Pushes the panel down by its own height so the animation below
                            // slides it back up to 0 while fading it in.
                            bottomLayout.setTranslationY(bottomLayout.getHeight());

                            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                            // The logo rises by a quarter of the root height using integer
                            // division; for example, a 1600 px root moves it up 400 px, in the
                            // same 400 ms as the panel.
                            logo.animate()
                                    .setDuration(400)
                                    .setInterpolator(interpolator)
                                    .translationY(-(rootView.getHeight() / 4));
                            bottomLayout.animate()
                                    .setDuration(400)
                                    .setInterpolator(interpolator)
                                    .translationY(0)
                                    .alpha(1);
                        }
                    });
                }
            }, 800);
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The Realm database named in default preferences becomes the default before anything
            // opens Realm. An empty name is used when none is stored.
            Realm.setDefaultConfiguration(RealmManager.getRealmConfiguration(preferences.getString("realmName", "")));

            String token = User.getPrefsToken(this);

            // The saved token authorises this REST client's requests and also the sync connection
            // started right after.
            mRestClient.setHeader("Authorization", token);
            SyncManager.getInstance().establishConnection(LoginActivity.this, token, mRestClient);

            // The conversations screen is started through the logo view's message queue rather
            // than directly within this call.
            logo.post(() -> ConversationsActivity_.intent(this).start());
        }

        connexionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManualTokenActivity_.intent(LoginActivity.this).start().withAnimation(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        notClientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.freelance-market.example/users/sign_up")));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mExit) {
            // Moves the task behind others rather than finishing the activity.
            this.moveTaskToBack(true);
        } else {
            Toast.makeText(this, R.string.android_again_to_quit, Toast.LENGTH_SHORT).show();
            mExit = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExit = false;
                }
            }, 3 * 1000);
        }
    }

}
