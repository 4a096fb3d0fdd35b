/*
 * Subclass that provides the wiring ProjectActivity's annotations call for. onCreate runs init_,
 * which registers this activity for view-change events, loads the four strings and creates a
 * RestClient_. Each setContentView overload then fires onViewChanged, which binds recyclerView and
 * noConnectionView and calls initData. Overrides of the UI-thread methods queue the parent version
 * on the main thread through UiThreadExecutor. Overrides of the background methods run it through
 * BackgroundExecutor. IntentBuilder_ builds an intent to start this class from a Context or a
 * Fragment.
 */
package com.ralvatia.codeurmessenger.project;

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

public final class ProjectActivity_ extends ProjectActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Per-instance notifier that the setContentView overloads fire; listeners reach it only while it
   * is installed in onCreate.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped so that registerOnViewChangedListener in init_ attaches to
    // this instance's notifier. The previous one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the strings and the client are set before any
    // setContentView made during it fires onViewChanged.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: the caller's expected type decides T, so a wrong id or type fails where the
    // result is used.
    return (T) findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    Resources resources_ = this.getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    dateString = resources_.getString(R.string.project_date);
    budgetString = resources_.getString(R.string.project_budget);
    startString = resources_.getString(R.string.project_start);
    offersString = resources_.getString(R.string.project_offers);
    mRestClient = new RestClient_(this);
  }

  @Override
  public void setContentView(final int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload notifies, so the views are bound whichever one the parent uses. Each call
    // also reruns initData and starts another fetch.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
    super.setContentView(view, layoutParams);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static ProjectActivity_.IntentBuilder_ intent(Context context) {
    return new ProjectActivity_.IntentBuilder_(context);
  }

  public static ProjectActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new ProjectActivity_.IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
    noConnectionView = hasViews.internalFindViewById(R.id.noConnectionView);
    // Runs after both fields are bound, so later UI steps find the views set.
    initData();
  }

  @Override
  public void showLoading(final boolean show) {
    // Queued on the main thread with zero delay, so a call from the background task never touches
    // views from that thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        // The super call reaches the parent body directly; calling the override again would only
        // queue the task another time.
        ProjectActivity_.super.showLoading(show);
      }
    }, 0L);
  }

  @Override
  public void showError(final String message) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ProjectActivity_.super.showError(message);
      }
    }, 0L);
  }

  @Override
  public void parseException(final Exception e, final boolean authenticationMustBeChecked) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ProjectActivity_.super.parseException(e, authenticationMustBeChecked);
      }
    }, 0L);
  }

  @Override
  protected void signOutSuccessful() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ProjectActivity_.super.signOutSuccessful();
      }
    }, 0L);
  }

  @Override
  void getProjectWithSuccess() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ProjectActivity_.super.getProjectWithSuccess();
      }
    }, 0L);
  }

  @Override
  void initRecycler() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        ProjectActivity_.super.initRecycler();
      }
    }, 0L);
  }

  @Override
  protected void signOutInBackground(final RestClient restClient) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ProjectActivity_.super.signOutInBackground(restClient);
        } catch (Throwable e) {
          // getProjectInBackground already catches Exception, so only other throwables, such as
          // Errors, reach this handler.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void getProjectInBackground(final int offerId) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          ProjectActivity_.super.getProjectInBackground(offerId);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<ProjectActivity_.IntentBuilder_> {

    /**
     * Set only by the Fragment constructor; startForResult uses it to choose how the activity is
     * started.
     */
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, ProjectActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity serves as the context that builds the intent.
      super(fragment.getActivity(), ProjectActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Starting through the fragment delivers the result to that fragment instead of its
      // activity.
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          // A non-Activity context cannot receive a result, so the activity starts without
          // requestCode or lastOptions.
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }
  }
}
