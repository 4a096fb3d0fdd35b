package com.ralvatia.codeurmessenger.login;

import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ralvatia.codeurmessenger.CodeurActivity;
import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.conversations.ConversationsActivity_;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.manager.syncManager.SyncManager;
import com.ralvatia.codeurmessenger.model.user.User;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Shown after sign-in: welcomes a client or a service provider, lets the user switch the e-mail
 * sent for each new comment, then starts the sync and opens the conversations.
 */
public class WelcomeActivity extends CodeurActivity {
    private static final Logger LOGGER = Logger.getLogger(WelcomeActivity.class.getName());

    TextView welcomingLabel;
    Button doneButton;
    SwitchCompat notificationSwitch;

    String toolbarTitle;
    String welcomeClient;
    String welcomePresta;

    RestClient mRestClient;

    String token;
    User user;

    private final CompoundButton.OnCheckedChangeListener switchListener = (buttonView, isChecked) -> toogleEmailStatusInBackground();

    @Override
    public int getLayoutRes() {
        return R.layout.activity_welcome;
    }

    @Override
    public boolean needBackArrowToolbar() {
        return false;
    }

    @Override
    public String getToolbarTitle() {
        return toolbarTitle;
    }

    void initSession() {
        token = User.getPrefsToken(this);
        mRestClient.setHeader("Authorization", token);
        user = User.getCurrentUser(this);
    }

    void getEmailStatus() {
        showLoading(true);
        getEmailStatusInBackground();
    }

    void getEmailStatusInBackground() {
        try {
            getEmailStatusSuccessful(mRestClient.getEmailStatus().isNewCommentEmail());
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, exception.getMessage(), exception);
            parseException(exception, true);
            initViews();
        }
    }

    void getEmailStatusSuccessful(boolean isEmailActivated) {
        showLoading(false);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", isEmailActivated).apply();
        notificationSwitch.setChecked(isEmailActivated);
        initViews();
    }

    void initViews() {
        if (user != null && "client".equals(user.getAccountType())) {
            welcomingLabel.setText(welcomeClient);
        } else {
            welcomingLabel.setText(welcomePresta);
        }
        notificationSwitch.setOnCheckedChangeListener(switchListener);

        doneButton.setOnClickListener(v -> {
            SyncManager.getInstance().establishConnection(this, token, mRestClient);
            ConversationsActivity_.intent(this).start();
            finish();
        });
    }

    /**
     * The server flips the status itself; the stored "notification" preference follows the
     * switch only once the server has accepted the change.
     */
    void toogleEmailStatusInBackground() {
        try {
            mRestClient.toggleEmailStatus();
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("notification", notificationSwitch.isChecked()).apply();
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, exception.getMessage(), exception);
            toggleEmailStatusFailed();
            parseException(exception, true);
        }
    }

    // Puts the switch back without toggling the status again
    void toggleEmailStatusFailed() {
        notificationSwitch.setOnCheckedChangeListener(null);
        notificationSwitch.setChecked(!notificationSwitch.isChecked());
        notificationSwitch.setOnCheckedChangeListener(switchListener);
    }
}
