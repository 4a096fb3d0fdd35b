/*
 * Jackson maps a comments API response into this type: the "meta" object becomes paging MetaData
 * and the "comments" array becomes a list of CommentOffer. Unknown keys are skipped, so extra
 * response fields do not break parsing.
 */
package com.ralvatia.codeurmessenger.model.apiresults;

import com.ralvatia.codeurmessenger.model.receivedObjects.CommentOffer;
import com.ralvatia.codeurmessenger.model.receivedObjects.MetaData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentsApiResult {
    @JsonProperty("meta")
    MetaData metaData;

    @JsonProperty("comments")
    List<CommentOffer> commentOfferList;

    public List<CommentOffer> getCommentOfferList() {
        return commentOfferList;
    }

    public MetaData getMetaData() {
        return metaData;
    }
}
