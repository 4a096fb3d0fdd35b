package com.ralvatia.codeurmessenger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvatia.codeurmessenger.login.LoginActivity_;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.manager.rest.RestClient_;
import com.ralvatia.codeurmessenger.manager.syncManager.SyncManager;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;

import io.realm.Realm;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the app's screens: sets the layout and the toolbar, shows loading and errors, turns
 * request failures into the right reaction and signs the user out.
 */
public abstract class CodeurActivity extends AppCompatActivity {
    private static final Logger LOGGER = Logger.getLogger(CodeurActivity.class.getName());

    protected Realm mRealm;

    private ProgressDialog progressDialog;

    public abstract int getLayoutRes();

    public abstract boolean needBackArrowToolbar();

    public abstract String getToolbarTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(needBackArrowToolbar());
            getSupportActionBar().setTitle(getToolbarTitle());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void updateToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void hideSoftKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public void showLoading(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showError(String message) {
        showLoading(false);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * An authentication failure signs the user out only when deconnect is true, otherwise it is
     * shown as an error; a request that got no answer from the server goes to
     * noInternetConnection(); anything else is shown as an error.
     */
    public void parseException(Exception exception, boolean deconnect) {
        if (exception instanceof HttpClientErrorException
                && ((HttpClientErrorException) exception).getStatusCode() == HttpStatus.UNAUTHORIZED) {
            if (deconnect) {
                signOutInBackground(new RestClient_(this));
            } else {
                showError(getString(R.string.common_authentication_failed));
            }
        } else if (exception instanceof ResourceAccessException) {
            noInternetConnection();
        } else {
            showError(getString(R.string.common_error));
        }
    }

    public void noInternetConnection() {
        showError(getString(R.string.common_no_connexion));
    }

    protected void signOutInBackground(RestClient restClient) {
        try {
            restClient.signOut();
        } catch (Exception exception) {
            // The local session is closed even when the server can't be told.
            LOGGER.log(Level.WARNING, exception.getMessage(), exception);
        }
        SyncManager.getInstance().closeConnection();
        signOutSuccessful();
    }

    /**
     * Clears the session (token, user id and Realm name) and shows the login
     * screen.
     */
    protected void signOutSuccessful() {
        showLoading(false);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .remove("token")
                .remove("userId")
                .remove("realmName")
                .apply();
        LoginActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mRealm != null) {
            mRealm.close();
        }
        super.onDestroy();
    }
}
