/*
 * Job that pages through the comments of one offer after a given message id and streams them to a
 * callback. Each non-empty page goes to progress, and done reports the id of the last comment
 * received, together with any exception. When filter is set, an offer whose state is "closed" or
 * "moderated" gets no request at all.
 */
package com.ralvatia.codeurmessenger.manager.jobMananager;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.ralvatia.codeurmessenger.manager.modelManager.OnCommentOfferPageLoadedCallback;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.model.apiresults.CommentsApiResult;

public class GetCommentsJob extends Job {

    private int offerId;
    private RestClient restClient;
    private OnCommentOfferPageLoadedCallback callback;
    private int lastMessageId;
    private int lastMessageIdUpdated;
    private boolean filter;
    private String state;

    public GetCommentsJob(RestClient restClient, int offerId, int lastMessageId,
                          boolean filter, String state, OnCommentOfferPageLoadedCallback callback) {
        // Priority 100, and the queue holds the job until a network connection is available.
        super(new Params(100).requireNetwork());
        this.offerId = offerId;
        this.restClient = restClient;
        this.callback = callback;
        this.lastMessageId = lastMessageId;
        // Starts equal to the given id, so done reports that id unchanged when the first page is
        // empty.
        this.lastMessageIdUpdated = lastMessageId;
        this.filter = filter;
        this.state = state;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        if(filter) {
            // With filter set, state must not be null, since equals is called on it.
            if(!state.equals("closed") && !state.equals("moderated")) {
                getComments(restClient, offerId, lastMessageId, 1);
            }
        } else {
            getComments(restClient, offerId, lastMessageId, 1);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    private void getComments(RestClient client, int offerId, int lastMessageId, int page) {
        try {
            CommentsApiResult comments = client.getSingleOfferWithLastComment(offerId, page, lastMessageId);
            // An empty page ends the paging even if the metadata still points to a next page.
            if (!comments.getCommentOfferList().isEmpty()) {
                callback.progress(comments.getCommentOfferList());
                // Example: with lastMessageId 40, page 1 returns comments 41 to 45 with a next
                // page and page 2 returns 46 and 47 with none, so progress runs twice and done
                // receives 47.
                lastMessageIdUpdated = comments.getCommentOfferList()
                        .get(comments.getCommentOfferList().size() - 1).getId();
                if (comments.getMetaData().getNextPage() == null) {
                    callback.done(lastMessageIdUpdated, null);
                } else {
                    // The original lastMessageId is passed again and only the page number
                    // advances, so every page is read against the same starting point.
                    getComments(client, offerId, lastMessageId, page + 1);
                }
            } else {
                callback.done(lastMessageIdUpdated, null);
            }
        } catch (Exception e) {
            Log.e("COMMENTJOB", String.valueOf(e.getMessage()));
            // Any error, an IllegalStateException included, ends the run with that exception, so
            // no page is skipped and the caller keeps its last message id.
            callback.done(lastMessageIdUpdated, e);
        }
    }
}
