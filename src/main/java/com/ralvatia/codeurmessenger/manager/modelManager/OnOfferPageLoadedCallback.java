package com.ralvatia.codeurmessenger.manager.modelManager;

import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;

import java.util.List;

/**
 * Receives offer pages. newConversations and lasts are parallel arrays.
 */
public interface OnOfferPageLoadedCallback {
    void progress(List<Offer> offers, int[] newConversations, String[] lasts);

    void done(List<Offer> offers, int[] newConversations, String[] lasts, Exception error);
}
