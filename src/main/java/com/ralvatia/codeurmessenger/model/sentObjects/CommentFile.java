/*
 * Describes a file attached to a comment by its name, content type and data string, which Jackson
 * writes under file_name, file_content_type and file_data.
 */
package com.ralvatia.codeurmessenger.model.sentObjects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmObject;

/**
 * Object to send to the API
 * Contain the file you want to add to a comment
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentFile extends RealmObject {

    @JsonProperty("file_name") private String name;
    @JsonProperty("file_content_type") private String contentType;
    @JsonProperty("file_data") private String data;

    /**
     * This no-argument constructor lets Realm and Jackson create empty instances and fill the
     * fields afterwards.
     */
    public CommentFile() {

    }

    public CommentFile(String name, String contentType, String data) {
        this.name = name;
        this.contentType = contentType;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public String getData() {
        return data;
    }

    /**
     * Includes the whole data string, so the output grows with the size of the attached file.
     */
    @Override
    public String toString() {
        return "CommentFile{" +
                "name='" + name + '\'' +
                ", contentType='" + contentType + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

}
