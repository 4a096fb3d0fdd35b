package com.ralvatia.codeurmessenger.manager.modelManager;

import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;

import java.util.List;

/**
 * Receives offer pages. newConversations and projectStates are parallel arrays.
 */
public interface OnOfferPageLoadedCallback {
    void progress(List<Offer> offers, int[] newConversations, String[] projectStates);

    void done(List<Offer> offers, int[] newConversations, String[] projectStates, Exception error);
}
