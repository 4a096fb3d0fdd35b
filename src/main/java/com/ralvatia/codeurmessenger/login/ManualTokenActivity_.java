/*
 * Subclass of ManualTokenActivity that binds its views, strings and REST client through
 * AndroidAnnotations callbacks and sets the thread on which several inherited methods run. init_
 * reads the strings and creates the REST client before the parent onCreate. Any setContentView
 * overload then notifies onViewChanged, which finds the views and runs initViews. Sign-in and
 * sign-out run through BackgroundExecutor, while the loading, error, exception and success
 * callbacks go to the main thread through UiThreadExecutor. As a result, the sign-in request runs
 * off the main thread and the view updates that follow run on it.
 */
package com.ralvatia.codeurmessenger.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.manager.rest.RestClient_;
import com.ralvatia.codeurmessenger.model.user.User;
import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ManualTokenActivity_ extends ManualTokenActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier private to this activity. onCreate makes it current so init_ registers the activity
     * on it, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_ and the parent onCreate. No layout is set
        // here; views are bound whenever a setContentView overload of this class runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The strings and REST client are ready before the parent onCreate, so a toolbar title or
        // error text read during that call is already set.
        toolbarTitle = resources_.getString(R.string.manualConnexion_title);
        error = resources_.getString(R.string.Error);
        noConnectionString = resources_.getString(R.string.common_no_connexion);
        mRestClient = new RestClient_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ManualTokenActivity_.IntentBuilder_ intent(Context context) {
        return new ManualTokenActivity_.IntentBuilder_(context);
    }

    public static ManualTokenActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ManualTokenActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        validButton = ((Button) hasViews.internalFindViewById(R.id.validButton));
        forgotPasswordButton = ((Button) hasViews.internalFindViewById(R.id.forgotPasswordButton));
        usernameEditText = ((EditText) hasViews.internalFindViewById(R.id.usernameEditText));
        passwordEditText = ((EditText) hasViews.internalFindViewById(R.id.passwordEditText));
        usernameLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.usernameLayout));
        passwordLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.passwordLayout));
        // No cast is needed because the field's type is View.
        rootView = hasViews.internalFindViewById(R.id.rootView);
        initViews();
    }

    @Override
    public void showLoading(final boolean isLoading) {
        // The call is handed to the main thread with no delay, so showLoading can be called from
        // the sign-in worker.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManualTokenActivity_.super.showLoading(isLoading);

            }
        }
        , 0);
    }

    @Override
    public void showError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManualTokenActivity_.super.showError(message);

            }
        }
        , 0);
    }

    @Override
    public void parseException(final Exception exception,final boolean stopSyncService) {
        // Exceptions raised on the worker are processed on the main thread, where the parent
        // handler can update views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManualTokenActivity_.super.parseException(exception,stopSyncService);

            }
        }
        , 0);
    }

    @Override
    protected void signOutSuccessful() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManualTokenActivity_.super.signOutSuccessful();

            }
        }
        , 0);
    }

    @Override
    void signinSuccessful(final User user) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ManualTokenActivity_.super.signinSuccessful(user);

            }
        }
        , 0);
    }

    @Override
    protected void signOutInBackground(final RestClient restClient) {
        // Sign-out runs as a BackgroundExecutor task. Anything it throws is passed to the default
        // uncaught-exception handler rather than staying inside the executor.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0l, "") {


                @Override
                public void execute() {
                    try {
                        ManualTokenActivity_.super.signOutInBackground(restClient);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            });
    }

    @Override
    void signinInBackground(final String email, final String password) {
        // Runs the blocking sign-in on a worker thread. The parent already catches every
        // Exception, so only other Throwables reach the default uncaught-exception handler here.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0l, "") {


                @Override
                public void execute() {
                    try {
                        ManualTokenActivity_.super.signinInBackground(email, password);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ManualTokenActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ManualTokenActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ManualTokenActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Uses the same start rules as the login builder: a fragment receives the result
            // itself, an Activity context uses ActivityCompat with its options, and any other
            // context starts without a request code.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
