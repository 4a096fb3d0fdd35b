package com.ralvatia.codeurmessenger.manager.modelManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralvatia.codeurmessenger.RalvaTia;
import com.ralvatia.codeurmessenger.manager.jobMananager.GetCommentsJob;
import com.ralvatia.codeurmessenger.manager.jobMananager.GetOffersJob;
import com.ralvatia.codeurmessenger.manager.jobMananager.MyJobManager;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;
import com.ralvatia.codeurmessenger.model.user.User;

import java.util.Date;
import java.util.List;

/**
 * Process-wide singleton that holds the context and token of the last refreshAllConversations
 * call (or of the first refreshConversation before one), so the job callbacks below store results
 * with those values.
 */
public class ConversationManager {

    private static ConversationManager ourInstance = new ConversationManager();
    private Context context;
    private String token;

    public static ConversationManager getInstance() {
        return ourInstance;
    }

    private ConversationManager() {
    }

    public void refreshAllConversations(final Context context, String token, boolean hasFetchedOffer,
                                        final boolean refreshCurrentConversation,
                                        final RestClient restClient, final SuccessErrorCallback completion) {
        this.context = context;
        this.token = token;

        // Without a previous offer fetch the target is the epoch, so every offer is loaded.
        // Otherwise only offers changed since the stored "lastConversationUpdateDate" are asked
        // for.
        final Date target = hasFetchedOffer ? new Date(getLastUpdatedAt()) : new Date(0);

        updateOffers(restClient, target, new OnOfferProgress() {
            @Override
            public void done(int[] newConversations, String[] projectStates, Exception error) {
                // newConversations and projectStates are read index by index, so both arrays must
                // have the same length.
                for (int i = 0; i < newConversations.length; i++) {
                    // refresh the comments of each updated offer
                    updateCommentsOffer(restClient, newConversations[i], !refreshCurrentConversation, projectStates[i]);
                }
            }
        }, completion);
    }

    private void updateOffers(RestClient restClient, Date target, final OnOfferProgress completion, final SuccessErrorCallback callback) {
        final long fetchStart = new Date().getTime();
        MyJobManager.getJobManager().addJobInBackground(new GetOffersJob(target, restClient,
                new OnOfferPageLoadedCallback() {
                    @Override
                    public void progress(List<Offer> offers, int[] newConversations, String[] projectStates) {
                        // Each page is saved as it arrives, and the caller's callback fires once
                        // per page with a null error, so it can run several times in one refresh.
                        Offer.addOrUpdateOffers(context, token, offers);
                        updateOffersProgress(completion, newConversations, projectStates);
                        if (callback != null) {
                            callback.done(null);
                        }
                    }

                    @Override
                    public void done(List<Offer> offers, int[] newConversations, String[] projectStates, Exception error) {
                        // On error the timestamp is not advanced, so the next refresh asks again
                        // from the old date and nothing is skipped.
                        if (error == null) {
                            SharedPreferences preferences =
                                    PreferenceManager.getDefaultSharedPreferences(RalvaTia.getAppContext());

                            // The time stored is when the fetch started, so a change made while
                            // it ran is asked for again next time.
                            preferences.edit().putLong("lastConversationUpdateDate", fetchStart).apply();

                            // A null newConversations means there is no final batch to save or
                            // whose comments to fetch.
                            if (newConversations != null) {
                                Offer.addOrUpdateOffers(context, token, offers);
                                updateOffersProgress(completion, newConversations, projectStates);
                            }
                        }
                        // The end of the refresh, with or without an error, is reported too.
                        if (callback != null) {
                            callback.done(error);
                        }
                    }
                }));
    }

    /**
     * Adapter that reports offer progress with a null error, since it only runs on success paths.
     */
    protected void updateOffersProgress(OnOfferProgress progress, int[] newConversations, String[] projectStates) {
        progress.done(newConversations, projectStates, null);
    }

    private long getLastUpdatedAt() {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(RalvaTia.getAppContext());

        // Returns 0 (the epoch) when no refresh has finished yet.
        return preferences.getLong("lastConversationUpdateDate", 0);
    }

    private void updateCommentsOffer(RestClient restClient, final int offerId, boolean filter, String projectState) {
        // Comments are fetched from the last message id saved for this offer, which is 0 when none
        // is stored.
        MyJobManager.getJobManager().addJobInBackground(new GetCommentsJob(restClient, offerId, getLastMessageId(offerId), filter, projectState,
                new OnCommentOfferPageLoadedCallback() {
                    @Override
                    public void progress(List<CommentOffer> commentOffers) {
                        CommentOffer.addOrUpdateCommentsOffer(context, token, commentOffers);
                        CommentOffer.addOrUpdateDescriptionOffer(context, token, offerId);
                    }

                    @Override
                    public void done(int lastMessageId, Exception error) {
                        if (error == null) {
                            SharedPreferences preferences =
                                    PreferenceManager.getDefaultSharedPreferences(RalvaTia.getAppContext());

                            // The preference key is the bare offer id as text, for example "42".
                            // It sits in the default preferences next to the other keys.
                            preferences.edit().putInt(String.valueOf(offerId), lastMessageId).apply();
                        }
                    }
                }));
    }

    private int getLastMessageId(int offerId) {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(RalvaTia.getAppContext());

        return preferences.getInt(String.valueOf(offerId), 0);
    }

    public void refreshConversation(RestClient restClient, final int offerId) {
        // A chat opened from a push before any full refresh in this process has no context or
        // token yet: the app's and the stored token are used.
        if (context == null) {
            context = RalvaTia.getAppContext();
            token = User.getPrefsToken(context);
        }
        // No filter and an empty project state ask for the whole conversation, starting from the
        // stored last message id.
        updateCommentsOffer(restClient, offerId, false, "");
    }

    public void stopFetchingData() {
        // Clears every queued job in the shared job manager, not only conversation jobs.
        MyJobManager.getJobManager().clear();
    }

    private interface OnOfferProgress {
        void done(int[] newConversations, String[] projectStates, Exception error);
    }
}
