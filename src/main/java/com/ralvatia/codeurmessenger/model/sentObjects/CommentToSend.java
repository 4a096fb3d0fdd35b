/*
 * Holds a comment waiting to be sent, keyed in Realm by its api_id, with its text and an optional
 * CommentFile. The static methods queue an asynchronous upsert (only while the given user token is
 * connected), read back a detached copy by api_id, and queue an asynchronous delete by api_id.
 * getContent re-encodes the stored text before handing it out, while toString shows the raw stored
 * text.
 */
package com.ralvatia.codeurmessenger.model.sentObjects;

import android.content.Context;

import com.ralvatia.codeurmessenger.manager.realm.RealmManager;
import com.ralvatia.codeurmessenger.model.user.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.UnsupportedEncodingException;

/**
 * Comment with its optional file, stored in the Realm DB by its api_id
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentToSend extends RealmObject {

    private String content;
    private CommentFile file;

    /**
     * Primary key: upserting a comment with an existing api_id replaces the stored one, and both
     * lookup and delete match on it exactly.
     */
    @PrimaryKey private String api_id; // Unique id of the comment

    public CommentToSend() {
    }

    public CommentToSend(String content, CommentFile file, String api_id) {
        this.content = content;
        this.file = file;
        this.api_id = api_id;
    }

    public String getApi_id() {
        return api_id;
    }

    /**
     * Re-encodes the text by reading its UTF-8 bytes back as ISO-8859-1, one character per byte,
     * so "é", two bytes in UTF-8, comes back as two characters while plain ASCII is unchanged.
     * Every Java platform must support both charsets, so the catch branch that leaves null is not
     * expected to run.
     */
    public String getContent() {
        String result = null;
        try {
            byte[] array = content.getBytes("UTF-8");
            result = new String(array, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    public CommentFile getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "CommentToSend{" +
                "content='" + content + '\'' +
                ", file=" + file +
                ", api_id='" + api_id + '\'' +
                '}';
    }

    /*
    *
    * REALM METHODS
    *
     */

    public static void addOrUpdateCommentToSend(Context context, String userToken, final CommentToSend commentToSend) {
        if (!User.isConnected(context, userToken)) {
            return;
        }

        Realm realm = null;
        try {
            realm = RealmManager.getDefaultInstance(context);
            if (realm == null) {
                return;
            }

            // Queued on a background thread; the method returns before the upsert commits.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(commentToSend);
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    public static CommentToSend getCommentToSendById(Context context, String api_id) {
        Realm realm = RealmManager.getDefaultInstance(context);
        if(realm == null) {
            return null;
        }

        CommentToSend result = null;
        CommentToSend object = realm.where(CommentToSend.class)
                .equalTo("api_id", api_id)
                .findFirst();
        if (object != null) {
            // The detached copy stays readable after the Realm is closed; the result is null when
            // the Realm is unavailable or no row has this api_id.
            result = realm.copyFromRealm(object);
        }
        realm.close();

        return result;
    }

    public static void deleteCommentToSend(Context context, final String api_id) {
        Realm realm = null;
        try {
            realm = RealmManager.getDefaultInstance(context);
            if (realm == null) {
                return;
            }

            // Unlike the upsert, this runs whether or not a user is connected; the lookup happens
            // inside the transaction, and a missing api_id leaves the Realm unchanged.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    CommentToSend commentToSend = realm.where(CommentToSend.class)
                            .equalTo("api_id", api_id)
                            .findFirst();
                    if (commentToSend != null) {
                        commentToSend.deleteFromRealm();
                    }
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
