/*
 * Credential sign-in screen: both text fields must be non-blank, and a valid submit signs in on a
 * worker thread, saves the returned user and opens the welcome screen. Text changes re-check the
 * fields to enable or disable the submit button, the keyboard's done action clicks it, and
 * failures go to the base activity's exception handling. The underscore subclass fills the views,
 * strings and REST client. It also moves signinInBackground off the main thread and
 * signinSuccessful back onto it.
 */
package com.ralvatia.codeurmessenger.login;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvatia.codeurmessenger.CodeurActivity;
import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.model.user.User;
import com.google.android.material.textfield.TextInputLayout;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ManualTokenActivity extends CodeurActivity implements TextWatcher, TextView.OnEditorActionListener {

    private static final Logger LOGGER = Logger.getLogger(ManualTokenActivity.class.getName());

    Button validButton, forgotPasswordButton;
    EditText usernameEditText, passwordEditText;
    TextInputLayout usernameLayout, passwordLayout;
    View rootView;

    /**
     * Filled from string resources before the views are set; toolbarTitle is what getToolbarTitle
     * returns.
     */
    String toolbarTitle;
    String error;
    String noConnectionString;

    RestClient mRestClient;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_manual_token_manager;
    }

    @Override
    public boolean needBackArrowToolbar() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return toolbarTitle;
    }

    @Override
    public void noInternetConnection() {
        // Routed through showError, which the subclass hands to the main thread.
        showError(noConnectionString);
    }


    void initViews() {
        // Both fields share one watcher, so an edit to either one re-checks both.
        usernameEditText.addTextChangedListener(this);
        passwordEditText.addTextChangedListener(this);
        passwordEditText.setOnEditorActionListener(this);

        validButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank fields get their error and nothing is sent.
                if (!verify(true)) return;
                hideSoftKeyboard();
                showLoading(true);

                signinInBackground(
                        usernameEditText.getText().toString(),
                        passwordEditText.getText().toString()
                );
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.freelance-market.example/users/password/new")));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // nothing to do
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks without showing errors, so typing only clears errors on fields that are now
        // filled and never adds new ones.
        if (verify(false)) {
            validButton.setEnabled(true);
        } else {
            validButton.setEnabled(false);
        }
    }

    /**
     * Returns true only when both fields hold something other than whitespace; for example, a
     * password of three spaces counts as empty. With showError, the password is checked first and
     * the username second, so when both are blank the focus ends on the username field.
     */
    private boolean verify(boolean showError) {
        boolean allIsValid = true;

        if (passwordEditText.getText().toString().trim().isEmpty()) {
            allIsValid = false;

            if (showError) {
                passwordLayout.setError(error);
                passwordLayout.requestFocus();
            }
        } else {
            passwordLayout.setError(null);
        }

        if (!usernameEditText.getText().toString().trim().isEmpty()) {
            usernameLayout.setError(null);
        } else {
            allIsValid = false;

            if (showError) {
                usernameLayout.setError(error);
                usernameLayout.requestFocus();
            }
        }

        return allIsValid;
    }

    /**
     * Makes a blocking REST call that the subclass runs on a worker thread. Its outcome reaches
     * the views only through signinSuccessful or parseException.
     */
    void signinInBackground(String email, String password) {
        try {
            User user = mRestClient.signInWithCredentials(email, password);
            signinSuccessful(user);
        } catch (Exception exception) {
            LOGGER.log(Level.SEVERE, exception.getMessage(), exception);
            // Any Exception from the call is logged, then passed on with stopSyncService set to
            // false.
            parseException(exception, false);
        }
    }

    void signinSuccessful(User user) {
        showLoading(false);
        // The returned user is stored before the welcome screen is started.
        User.saveUser(this, user);
        WelcomeActivity_.intent(this).start();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME "done" action on the password field acts like tapping validate, including when
        // the button is disabled.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            validButton.performClick();
            return true;
        }
        return false;
    }
}
