/*
 * Subclass of ChatActivity that sets up its views, resources and threading. onCreate installs an
 * OnViewChangedNotifier for this instance, fills resource strings and the REST client through
 * init_, and then runs ChatActivity.onCreate. Any later setContentView fires onViewChanged, which
 * binds the view fields and then calls initViews. The UI-facing overrides queue ChatActivity's own
 * body on the main thread through UiThreadExecutor, and the *InBackground overrides run it through
 * BackgroundExecutor, so either kind can be called from any thread. The nested IntentBuilder_
 * starts this activity from a Context or a support Fragment.
 */
package com.ralvatia.codeurmessenger.chat;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.manager.rest.RestClient_;
import com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer;
import com.ralvatia.codeurmessenger.model.sentObjects.CommentToSend;

import io.realm.OrderedRealmCollection;

import java.io.InputStream;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatActivity_
    extends ChatActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_. Each setContentView overload notifies it, so
     * onViewChanged fires once per content change, not once per onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is a static slot. This instance's notifier is swapped in so that
        // registerOnViewChangedListener inside init_ attaches to it. The previous notifier is put
        // back after super.onCreate, so other activities keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the resource strings, mRestClient and whatever
        // initData prepares already exist when ChatActivity.onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // onViewChanged reaches this lookup through the HasViews interface. Like any findViewById,
        // it gives null until a content view has been set.
        return findViewById(id);
    }

    /**
     * Fills only non-view fields. The view fields are still null at this point because
     * onViewChanged has not run yet, so initData executes before any view is bound.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers with whichever notifier onCreate installed, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        canNotCommentPlaceHolder = resources_.getString(R.string.chat_messagePlaceholderDisabled);
        invalidAttachementString = resources_.getString(R.string.attachment_invalid);
        attachExtension = resources_.getStringArray(R.array.attach_extension);
        // A new RestClient_ is built for each activity instance, with this activity passed as its
        // context.
        mRestClient = new RestClient_(this);
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the view tree is attached, so onViewChanged's lookups find the
        // layout's views. The two overloads below do the same.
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

    /**
     * Entry points for starting this activity. The Fragment overload makes the builder start
     * through that fragment, so a result goes back to it.
     */
    public static ChatActivity_.IntentBuilder_ intent(Context context) {
        return new ChatActivity_.IntentBuilder_(context);
    }

    public static ChatActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ChatActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the view with that id has this widget type; a mismatch throws
        // ClassCastException here. An id that is absent from the layout leaves its field null.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        attachImageView = ((ImageView) hasViews.internalFindViewById(R.id.attachImageView));
        editText = ((EditText) hasViews.internalFindViewById(R.id.editText));
        sendImageView = ((ImageView) hasViews.internalFindViewById(R.id.sendImageView));
        fileLinearLayout = ((View) hasViews.internalFindViewById(R.id.fileLinearLayout));
        fileTextView = ((TextView) hasViews.internalFindViewById(R.id.fileTextView));
        deleteFileButton = ((ImageView) hasViews.internalFindViewById(R.id.deleteFileButton));
        rootView = ((View) hasViews.internalFindViewById(R.id.rootView));
        // initViews runs only after every field above has been assigned, so it may use any of
        // them.
        initViews();
    }

    @Override
    public void showLoading(final boolean show) {
        // Queued on the main thread with zero delay, and the caller returns without waiting. This
        // lets a background worker report loading state directly. Every override from here through
        // scrollToBottom follows the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.showLoading(show);
            }
        }, 0);
    }

    @Override
    public void showError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.showError(msg);
            }
        }, 0);
    }

    @Override
    public void parseException(final Exception e, final boolean showError) {
        // Lets exception handling started by a background task reach ChatActivity.parseException
        // on the main thread, where showError may touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.parseException(e, showError);
            }
        }, 0);
    }

    @Override
    protected void signOutSuccessful() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.signOutSuccessful();
            }
        }, 0);
    }

    @Override
    void initFooter() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.initFooter();
            }
        }, 0);
    }

    @Override
    void setButtonEnable(final ImageView button, final boolean enabled) {
        // The button and the flag are captured when the call is made. If several calls are queued,
        // they run in the order they were posted, so the last one decides the final state.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.setButtonEnable(button, enabled);
            }
        }, 0);
    }

    @Override
    void pickFile() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.pickFile();
            }
        }, 0);
    }

    @Override
    void treatAttachFile(final Uri imageUri, final boolean isProfilePhoto) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.treatAttachFile(imageUri, isProfilePhoto);
            }
        }, 0);
    }

    @Override
    void showAttachFile(final String fileName) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.showAttachFile(fileName);
            }
        }, 0);
    }

    @Override
    void hideAndClearAttachFile() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.hideAndClearAttachFile();
            }
        }, 0);
    }

    @Override
    void sendMessage(final CommentToSend message, final boolean offline) {
        // sendMessage and its success and failure callbacks below all run on the main thread, so
        // their effects apply in the order they were posted.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.sendMessage(message, offline);
            }
        }, 0);
    }

    @Override
    void sendMessageSuccessful(final CommentOffer message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.sendMessageSuccessful(message);
            }
        }, 0);
    }

    @Override
    void sendMessageFailed(final CommentToSend message, final boolean offline) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.sendMessageFailed(message, offline);
            }
        }, 0);
    }

    @Override
    void initRecyclerView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.initRecyclerView();
            }
        }, 0);
    }

    @Override
    void setAdapter(final OrderedRealmCollection<CommentOffer> commentOffers) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.setAdapter(commentOffers);
            }
        }, 0);
    }

    @Override
    void clickOnFavorite(final boolean add) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.clickOnFavorite(add);
            }
        }, 0);
    }

    @Override
    void starredSuccessful(final boolean add) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.starredSuccessful(add);
            }
        }, 0);
    }

    @Override
    void clickOnArchive(final boolean add) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.clickOnArchive(add);
            }
        }, 0);
    }

    @Override
    void archiveSuccessful(final boolean add) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.archiveSuccessful(add);
            }
        }, 0);
    }

    @Override
    void setAsReadSuccessful() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.setAsReadSuccessful();
            }
        }, 0);
    }

    @Override
    void openFile(final InputStream inputStream, final String extension) {
        // The stream crosses threads unread and stays open while the task waits in the main-thread
        // queue.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.openFile(inputStream, extension);
            }
        }, 0);
    }

    @Override
    void scrollToBottom() {
        // A scroll request from any thread runs on the main thread after any UI task already
        // queued, such as an earlier setAdapter call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.scrollToBottom();
            }
        }, 0);
    }

    @Override
    protected void signOutInBackground(final RestClient restClient) {
        // Runs ChatActivity.signOutInBackground on a BackgroundExecutor thread with no delay, and
        // returns to the caller at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ChatActivity_.super.signOutInBackground(restClient);
                } catch (Throwable e) {
                    // Any Throwable, Errors included, is handed to the default uncaught exception
                    // handler instead of being lost inside the executor. Each background override
                    // below uses the same catch.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void starredInBackground(final int commentOfferId, final boolean add) {
        // Uses the same background routing for starring. The comment id and the add flag are
        // captured when the call is made.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ChatActivity_.super.starredInBackground(commentOfferId, add);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void archiveInBackground(final int commentOfferId, final boolean add) {
        // Archiving runs off the main thread with the id and flag captured when the call is made.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ChatActivity_.super.archiveInBackground(commentOfferId, add);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void setAsReadInBackground(final int commentOfferId) {
        // Marking as read runs off the main thread; only the comment id is carried into the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ChatActivity_.super.setAsReadInBackground(commentOfferId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void openFileInBackground(final String fileUrl) {
        // The file URL is captured and ChatActivity's handling of it runs on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ChatActivity_.super.openFileInBackground(fileUrl);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. When it is present, startForResult starts through
         * the fragment instead of the context.
         */
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ChatActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), ChatActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment makes the result arrive in the fragment's
            // onActivityResult rather than the host activity's.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // An Activity context starts for a result and passes lastOptions along.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // and the activity is started plainly.
                    context.startActivity(intent);
                }
            }
            // The returned PostActivityStarter wraps the same context for any follow-up call after
            // the start.
            return new PostActivityStarter(context);
        }

    }

}
