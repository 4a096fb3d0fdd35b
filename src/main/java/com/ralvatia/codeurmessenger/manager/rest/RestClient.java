/*
 * Declares the API operations the app relies on: paged offer lists by state, lookups of one offer,
 * its project, sender and comments, e-mail alert status and toggle, sign-in and sign-out, and
 * per-offer state changes.
 */
package com.ralvatia.codeurmessenger.manager.rest;

import com.ralvatia.codeurmessenger.model.apiresults.CommentsApiResult;
import com.ralvatia.codeurmessenger.model.apiresults.EmailAlertResult;
import com.ralvatia.codeurmessenger.model.apiresults.OffersApiResult;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;
import com.ralvatia.codeurmessenger.model.receivedObjects.Project;
import com.ralvatia.codeurmessenger.model.receivedObjects.Sender;
import com.ralvatia.codeurmessenger.model.user.User;

public interface RestClient {

    /**
     * Stores a header for later calls; the implementation reads only the Authorization entry when
     * each request is built.
     */
    void setHeader(String name, String value);

    /**
     * The page number and updated_at value are passed through as query parameters by RestClient_.
     */
    OffersApiResult getPageOffers(int page, String updated_at);

    OffersApiResult getPageArchivedOffers(int page, String updated_at);

    OffersApiResult getPageUnreadOffers(int page, String updated_at);

    OffersApiResult getPageStarredOffers(int page, String updated_at);

    Offer getSingleOfferNoComment(int offer_id);

    CommentsApiResult getSingleOfferWithLastComment(int offer_id, int page, int last_comment_id);

    Project getProjectForOffer(int offer_id);

    Sender getSenderForOffer(int offer_id);

    CommentsApiResult getPageCommentForOffer(int offer_id, int page);

    EmailAlertResult getEmailStatus();

    User signInWithToken(String token);

    User signInWithCredentials(String email, String password);

    /**
     * The boolean is the state to send for the offer, not a request to flip the current one.
     */
    void setToFavorite(int offer_id, boolean starred);

    void setToArchive(int offer_id, boolean archived);

    void setAsRead(int offer_id, boolean read);

    void toggleEmailStatus();

    void signOut();
}
