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
     * @param token
     * @param restClient
     * @param offerId
     */
    public static void downloadAndSaveOfferById(Context context, String token, RestClient restClient, int offerId){
        // The offer is fetched without its comments; only offer data is stored here.
        Offer receivedOffer = restClient.getSingleOfferNoComment(offerId);
        Offer.addOrUpdateOffer(context, token, receivedOffer);
    }
}
