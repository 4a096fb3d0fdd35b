/*
 * Extends WelcomeActivity with the wiring the parent relies on: string resources, a RestClient_
 * instance, view binding and thread routing. onCreate installs this activity's own view-change
 * notifier, init_ fills the fields and registers the activity as listener, and the parent's
 * onCreate then runs. Each setContentView override fires the notifier, which calls onViewChanged
 * to look up the views and then request the email status. The UI-facing overrides post the
 * parent's method to the main thread, and the InBackground overrides run it on BackgroundExecutor.
 * IntentBuilder_ builds and starts intents for this activity from a Context or a Fragment.
 */
package com.ralvatia.codeurmessenger.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.manager.rest.RestClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WelcomeActivity_ extends WelcomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it only reaches onViewChanged if it is the installed static notifier
     * when init_ registers this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the static registration in init_ attaches to it,
        // and puts the previous one back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the strings, the client and the session exist before any
        // parent code uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Generic lookup that lets onViewChanged assign each view without a cast, through the
        // HasViews interface.
        return findViewById(id);
    }

    /**
     * Must run while onViewChangedNotifier_ is installed, since registerOnViewChangedListener is
     * static and attaches to whichever notifier is current.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        toolbarTitle = resources_.getString(R.string.welcoming_title);
        welcomeClient = resources_.getString(R.string.welcoming_client);
        welcomePresta = resources_.getString(R.string.welcoming_prestataire);
        mRestClient = new RestClient_(this);
        initSession();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is inflated, so the lookups in onViewChanged can find the
        // views.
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

    public static WelcomeActivity_ .IntentBuilder_ intent(Context context) {
        return new WelcomeActivity_ .IntentBuilder_(context);
    }

    public static WelcomeActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new WelcomeActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout has no view with that id.
        welcomingLabel = hasViews.internalFindViewById(R.id.welcomingLabel);
        doneButton = hasViews.internalFindViewById(R.id.doneButton);
        notificationSwitch = hasViews.internalFindViewById(R.id.notificationSwitch);
        // Called after all three views are assigned, so the status request starts only once the
        // views it may update exist.
        getEmailStatus();
    }

    @Override
    public void showLoading(final boolean show) {
        // Posts the parent's method to the main thread, so a background task may call it directly;
        // the three other setContentView-independent UI overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WelcomeActivity_.super.showLoading(show);
            }

        }, 0);
    }

    @Override
    public void showError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WelcomeActivity_.super.showError(error);
            }

        }, 0);
    }

    @Override
    public void parseException(final Exception e, final boolean deconnect) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WelcomeActivity_.super.parseException(e, deconnect);
            }

        }, 0);
    }

    @Override
    protected void signOutSuccessful() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WelcomeActivity_.super.signOutSuccessful();
            }

        }, 0);
    }

    @Override
    void getEmailStatusSuccessful(final boolean isEmailActivated) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WelcomeActivity_.super.getEmailStatusSuccessful(isEmailActivated);
            }

        }, 0);
    }

    @Override
    void initViews() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WelcomeActivity_.super.initViews();
            }

        }, 0);
    }

    @Override
    void toggleEmailStatusFailed() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WelcomeActivity_.super.toggleEmailStatusFailed();
            }

        }, 0);
    }

    @Override
    protected void signOutInBackground(final RestClient restClient) {
        // Runs the parent's sign-out call on a BackgroundExecutor thread instead of the caller's
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    WelcomeActivity_.super.signOutInBackground(restClient);
                } catch (Throwable e) {
                    // A Throwable is handed to the thread's default uncaught-exception handler
                    // instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getEmailStatusInBackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    WelcomeActivity_.super.getEmailStatusInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void toogleEmailStatusInBackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    WelcomeActivity_.super.toogleEmailStatusInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builder for intents that open WelcomeActivity_; the static intent methods are its entry
     * points.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WelcomeActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, WelcomeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment has to be attached when
            // the builder is created.
            super(fragment.getActivity(), WelcomeActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch delivers the result back to that fragment; an Activity context
            // uses ActivityCompat with any options set on the builder.
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context can't receive a result, so the intent is started
                    // plainly and requestCode is ignored.
                    context.startActivity(intent);
                }
            }
            // Returned so the caller can chain steps after the launch, such as transitions.
            return new PostActivityStarter(context);
        }

    }

}
