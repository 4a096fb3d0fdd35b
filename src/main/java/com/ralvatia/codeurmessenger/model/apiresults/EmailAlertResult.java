/*
 * Jackson maps a response carrying one flag, read from the JSON key new_comment_email, into this
 * type, and ignores any other keys.
 */
package com.ralvatia.codeurmessenger.model.apiresults;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EmailAlertResult {
    @JsonProperty("new_comment_email")
    boolean newCommentEmail;

    public boolean isNewCommentEmail() {
        return newCommentEmail;
    }
}
