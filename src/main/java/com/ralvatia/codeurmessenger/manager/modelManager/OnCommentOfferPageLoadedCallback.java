/*
 * Two-step callback: progress takes a list of comment offers, then done takes a last message id
 * and an error.
 */
package com.ralvatia.codeurmessenger.manager.modelManager;

import com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer;

import java.util.List;

public interface OnCommentOfferPageLoadedCallback {
    void progress(List<CommentOffer> commentOffers);

    void done(int lastMessageId, Exception error);
}
