/*
 * Subclass that wires ConversationsActivity into the AndroidAnnotations runtime. It creates the
 * REST client and colors before initData runs, and binds views whenever a content view is set.
 * onCreate installs its own OnViewChangedNotifier around super.onCreate, so setContentView calls
 * onViewChanged, which finds views by id and calls initViews. Methods that touch views are posted
 * through UiThreadExecutor, while sign-out and the e-mail toggle run on BackgroundExecutor and
 * report back through those UI-thread wrappers. IntentBuilder_ starts the activity from a Context
 * or a support Fragment.
 */
package com.ralvatia.codeurmessenger.conversations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.manager.rest.RestClient_;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;

import io.realm.RealmResults;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConversationsActivity_ extends ConversationsActivity implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance. It collects the listeners registered in init_ and is fired by every
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current, so the registration inside init_ lands on it. The old one
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so data, colors and the REST client are ready before any
        // content view is set and views are bound.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast lets callers assign the view to any type. A mismatched id or type
        // surfaces as a ClassCastException where the result is stored.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // After this, each notifyViewChanged on onViewChangedNotifier_ calls onViewChanged on this
        // activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        redColor = ContextCompat.getColor(this, android.R.color.holo_red_light);
        greenColor = ContextCompat.getColor(this, android.R.color.holo_green_light);
        // Must come before initData, which sets the Authorization header on this client.
        mRestClient = new RestClient_(this);
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three overloads notifies, so views are bound whichever form is used.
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

    public static ConversationsActivity_.IntentBuilder_ intent(Context context) {
        return new ConversationsActivity_.IntentBuilder_(context);
    }

    public static ConversationsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ConversationsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled before initViews, whose list, refresh and empty-view setup reads them.
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        emptyTitle = (TextView) hasViews.internalFindViewById(R.id.emptyTitle);
        emptyDescription = (TextView) hasViews.internalFindViewById(R.id.emptyDescription);
        initViews();
    }

    @Override
    public void showLoading(final boolean loading) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The ConversationsActivity_.super call runs the inherited body directly, so the
                // task does not post itself again.
                ConversationsActivity_.super.showLoading(loading);
            }
        }, 0L);
    }

    @Override
    public void showError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConversationsActivity_.super.showError(message);
            }
        }, 0L);
    }

    @Override
    public void parseException(final Exception exception, final boolean connexion) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConversationsActivity_.super.parseException(exception, connexion);
            }
        }, 0L);
    }

    @Override
    protected void signOutSuccessful() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConversationsActivity_.super.signOutSuccessful();
            }
        }, 0L);
    }

    @Override
    void initDrawer() {
        // initDrawer is only queued here, which is why updateSyncLight checks syncLight for null.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConversationsActivity_.super.initDrawer();
            }
        }, 0L);
    }

    @Override
    void toggleEmailStatusSuccessful(final boolean newStatus) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConversationsActivity_.super.toggleEmailStatusSuccessful(newStatus);
            }
        }, 0L);
    }

    @Override
    void toggleEmailStatusFailed(final boolean newStatus) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConversationsActivity_.super.toggleEmailStatusFailed(newStatus);
            }
        }, 0L);
    }

    @Override
    void initRecyclerView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConversationsActivity_.super.initRecyclerView();
            }
        }, 0L);
    }

    @Override
    void setAdapter(final RealmResults<Offer> results) {
        // Every list update, including those from the Realm listener and drawer clicks, is posted
        // through the UI thread executor.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConversationsActivity_.super.setAdapter(results);
            }
        }, 0L);
    }

    @Override
    void initSwipeRefreshLayout() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConversationsActivity_.super.initSwipeRefreshLayout();
            }
        }, 0L);
    }

    @Override
    void refreshDone() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConversationsActivity_.super.refreshDone();
            }
        }, 0L);
    }

    @Override
    void showEmptyView(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConversationsActivity_.super.showEmptyView(show);
            }
        }, 0L);
    }

    @Override
    protected void signOutInBackground(final RestClient mRestClient) {
        // The network sign-out runs off the UI thread. signOutSuccessful is posted back through
        // its own UI-thread wrapper.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ConversationsActivity_.super.signOutInBackground(mRestClient);
                } catch (Throwable e) {
                    // A Throwable from the task goes to the thread's default uncaught handler, so
                    // it is reported like a crash instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void toggleEmailStatusInBackground(final boolean isChecked) {
        // The blocking toggleEmailStatus request runs here. Its success and failure handlers and
        // parseException are then posted back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ConversationsActivity_.super.toggleEmailStatusInBackground(isChecked);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent for this activity. Results go to the Fragment when one was given,
     * otherwise to the starting Activity.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ConversationsActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConversationsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConversationsActivity_.class);
            // Kept so startForResult delivers the result to the fragment instead of its host
            // activity.
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // lastOptions holds any options bundle set on the builder and is passed along
                    // with the request code.
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    // A Context that is not an Activity cannot receive a result, so the request
                    // code is dropped and the activity is simply started.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
