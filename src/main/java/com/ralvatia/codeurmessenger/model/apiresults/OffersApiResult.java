/*
 * Jackson maps an offers API response into paging MetaData and a list of Offer, ignoring unknown
 * keys. The helper methods turn that list into plain arrays of ids or project states.
 */
package com.ralvatia.codeurmessenger.model.apiresults;

import com.ralvatia.codeurmessenger.model.receivedObjects.MetaData;
import com.ralvatia.codeurmessenger.model.receivedObjects.Offer;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OffersApiResult{
    @JsonProperty("meta")
    MetaData metaData;

    @JsonProperty("offers")
    List<Offer> offerList;

    public List<Offer> getOfferList() {
        return offerList;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    /**
     * Both array helpers keep the order of offerList, so index i in the ids array and index i in
     * the states array describe the same offer.
     */
    public int[] getOfferIdsList(){
        int[] offerids = new int[offerList.size()];
        for (int i = 0; i < offerList.size(); i++){
            offerids[i] = offerList.get(i).getId();
        }
        return offerids;
    }

    public String[] getProjectStateList(){
        String[] projectStates = new String[offerList.size()];
        for (int i = 0; i < offerList.size(); i++){
            projectStates[i] = offerList.get(i).getProject().getState();
        }
        return projectStates;
    }
}
