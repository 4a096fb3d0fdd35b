/*
 * Concrete subclass of ProfileActivity that does the wiring its annotations ask for. It fills the
 * string resource and REST client before onCreate, binds the views once a content view is set, and
 * then calls initData. Methods marked for the UI thread are re-posted through UiThreadExecutor,
 * and those marked for the background go through BackgroundExecutor; each override runs the
 * superclass body inside a task. IntentBuilder_ builds the intent that starts this class from a
 * Context or a Fragment.
 */
package com.ralvatia.codeurmessenger.profile;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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

public final class ProfileActivity_
    extends ProfileActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier for the span of init_ and super.onCreate, so
        // registerOnViewChangedListener in init_ attaches to it; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // If the base onCreate sets a content view, onViewChanged, and with it initData, runs
        // inside this call.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        toolbarTitle = resources_.getString(R.string.profile_title);
        // Built before super.onCreate, so the client exists by the time initData sets its header.
        mRestClient = new RestClient_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, which runs onViewChanged; setting
        // content again looks the views up again and calls initData again.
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

    public static ProfileActivity_.IntentBuilder_ intent(Context context) {
        return new ProfileActivity_.IntentBuilder_(context);
    }

    public static ProfileActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ProfileActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up in the layout just set; initData runs only after both are bound,
        // since initRecycler and noInternetConnection use them.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        noConnectionView = hasViews.internalFindViewById(R.id.noConnectionView);
        initData();
    }

    @Override
    public void showLoading(final boolean show) {
        // Runs the base method on the UI thread, whatever thread called this one.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.showLoading(show);
            }

        }, 0);
    }

    @Override
    public void showError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.showError(error);
            }

        }, 0);
    }

    @Override
    public void parseException(final Exception e, final boolean deconnect) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.parseException(e, deconnect);
            }

        }, 0);
    }

    @Override
    protected void signOutSuccessful() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.signOutSuccessful();
            }

        }, 0);
    }

    /**
     * getProfileWithSuccess is called from the background fetch, so this hop is what lets the base
     * method touch views, which Android allows only on the main thread.
     */
    @Override
    void getProfileWithSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.getProfileWithSuccess();
            }

        }, 0);
    }

    @Override
    void initRecycler() {
        // Posted as its own UI-thread task even when called from getProfileWithSuccess, which is
        // already on that thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfileActivity_.super.initRecycler();
            }

        }, 0);
    }

    @Override
    protected void signOutInBackground(final RestClient restClient) {
        // Queues the base sign-out on a background thread instead of running it on the caller's
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ProfileActivity_.super.signOutInBackground(restClient);
                } catch (Throwable e) {
                    // Throwables from the background body go to the default uncaught exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getProfileInBackground(final int offerId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The base method already catches Exception, so only other throwables, such as
                    // Error subclasses or anything thrown from its catch block, reach the handler.
                    ProfileActivity_.super.getProfileInBackground(offerId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProfileActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when present, the fragment starts the activity and
         * receives the result.
         */
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ProfileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ProfileActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: the fragment, then an Activity context with the stored launch
            // options, then a plain startActivity for any other Context, which gives no result
            // callback.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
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
