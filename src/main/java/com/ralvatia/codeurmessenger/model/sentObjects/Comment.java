/*
 * Carries the text of a comment and an optional attached file, which Jackson writes under the keys
 * content and file, ignoring unknown keys when reading. toString prints both fields, the file
 * through its own toString.
 */
package com.ralvatia.codeurmessenger.model.sentObjects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;

/**
 * Object to send to the API
 * Contain the comment content and its optional file
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment extends RealmObject {

    @JsonProperty("content") private String content;
    @JsonProperty("file") private CommentFile file;

    public String getContent() {
        return content;
    }

    public CommentFile getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "Comment{" +
                "content='" + content + '\'' +
                ", file=" + file +
                '}';
    }

}
