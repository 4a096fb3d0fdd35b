package com.ralvatia.codeurmessenger.model;

import android.content.Context;

import com.ralvatia.codeurmessenger.manager.rest.RestClient;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;

/**
 * Bridges the REST client and local storage for a single offer.
 */
public class OfferManager {
    /**
     * Télécharge les données received de l'offre demandée par son ID via l'API et l'enregistre
     * @param context
     * @param login
     * @param RESTClient
     * @param offerId
     */
    public static void downloadAndSaveOfferById(Context context, String login, RestClient RESTClient, int offerId){
        // The offer is fetched without its comments; only offer data is stored here.
        Offer receivedOffer = RESTClient.getSingleOfferNoComment(offerId);
        Offer.addOrUpdateOffer(context, login, receivedOffer);
    }
}
