/*
 * Job that fetches the offers changed since a date in two phases, current offers first and
 * archived offers after them, each paged from page 1. Every page's offers, ids and project states
 * go to progress, except the last archived page, which goes to done together with any error. An
 * error in the current phase moves on to the archived phase but is kept for done, and an error in
 * the archived phase ends the job at once.
 */
package com.ralvatia.codeurmessenger.manager.jobMananager;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.ralvatia.codeurmessenger.manager.modelManager.OnOfferPageLoadedCallback;
import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.model.apiresults.OffersApiResult;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetOffersJob extends Job {

    private String updateAt;
    private RestClient restClient;
    private OnOfferPageLoadedCallback callback;
    // An error of the current phase, reported when the archived phase ends.
    private Exception currentError;

    public GetOffersJob(Date updateAt, RestClient restClient,
                        OnOfferPageLoadedCallback callback) {
        super(new Params(100).requireNetwork());
        // Uses the device's default time zone and locale, writing milliseconds and a numeric zone
        // offset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        this.updateAt = sdf.format(updateAt);
        this.restClient = restClient;
        this.callback = callback;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // Begins in the current-offer phase at page 1; every later step is chosen by getOffers
        // itself.
        getOffers(restClient, false, updateAt, 1, callback);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }


    // Loads the current offers page by page, then the archived ones.
    private void getOffers(RestClient client, boolean isArchived, String updateAt, int page, OnOfferPageLoadedCallback callback) {
        if(!isArchived) {
            try {
                OffersApiResult offers = client.getPageOffers(page, updateAt);
                if(!offers.getOfferList().isEmpty()) {
                    callback.progress(offers.getOfferList(), offers.getOfferIdsList(), offers.getProjectStateList());
                    // The last current page switches to the archived phase, starting again at page
                    // 1.
                    if(offers.getMetaData().getNextPage() == null) {
                        getOffers(client, true, updateAt, 1, callback);
                    } else {
                        getOffers(client, false, updateAt, (page + 1), callback);
                    }
                } else {
                    // An empty current page also switches phases, even on page 1.
                    getOffers(client, true, updateAt, 1, callback);
                }
            } catch (Exception e) {
                Log.e("OFFERJOB NON ARCH p " + page, String.valueOf(e.getMessage()));
                // An error abandons the current list but still loads the archived one; the error
                // is kept for the end, so the refresh doesn't count as a success.
                currentError = e;
                getOffers(client, true, updateAt, 1, callback);
            }
        } else {
            try {
                OffersApiResult offers = client.getPageArchivedOffers(page, updateAt);
                if(!offers.getOfferList().isEmpty()) {
                    // Example: current pages 1 and 2 and archived pages 1 and 2 give progress for
                    // the first three pages and done with archived page 2 and currentError.
                    if(offers.getMetaData().getNextPage() == null) {
                        callback.done(offers.getOfferList(), offers.getOfferIdsList(), offers.getProjectStateList(), currentError);
                    } else {
                        callback.progress(offers.getOfferList(), offers.getOfferIdsList(), offers.getProjectStateList());
                        getOffers(client, isArchived, updateAt, (page + 1), callback);
                    }
                } else {
                    // With no archived offers, done gets null lists, so the callback must accept
                    // nulls.
                    callback.done(null, null, null, currentError);
                }
            } catch (Exception e) {
                Log.e("OFFERJOB ARCH p " + page, String.valueOf(e.getMessage()));
                // This exception replaces any currentError, so a current-phase error is not
                // reported here.
                callback.done(null, null, null, e);
            }
        }

    }
}
