/*
 * Models one message of an offer's conversation, built either by Jackson from API JSON or locally,
 * and stored in Realm keyed by apiId. Each static helper first checks User.isConnected with the
 * token, then opens a Realm from RealmManager and runs its write in an asynchronous transaction.
 * The writes are a bulk or single upsert of comments, a change of internalStatus to Sending, Sent
 * or Failed for one apiId, and saving the offer description as an extra first message.
 * getCommentOfferByOfferId reads a conversation back in createdAt order, and the epoch date of the
 * description message places it first.
 */
package com.ralvatia.codeurmessenger.model.receivedObjects;

import android.content.Context;
import android.text.format.DateUtils;

import com.ralvatia.codeurmessenger.manager.realm.RealmManager;
import com.ralvatia.codeurmessenger.model.user.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Commentaire d'un projet
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentOffer extends RealmObject {

    /**
     * These values are kept in internalStatus, the local delivery state that setMessageAsSent,
     * setMessageAsFailed and setMessageAsSending change.
     */
    public final static String FAILED = "Failed", SENT = "Sent", SENDING = "Sending";
    /**
     * These are the values getMessageType returns.
     */
    public final static String TEXT = "text", PHOTO = "photo", FILE = "file";

    /**
     * Jackson and Realm build instances through this no-argument constructor. Objects created this
     * way start as Sent and not a description, so comments loaded from the API count as already
     * delivered.
     */
    public CommentOffer() {
        this.internalStatus = SENT;
        this.descriptionComment = false;
    }

    /**
     * Constructeur utilisé pour enregistrer la description du projet comme premier message.
     * @param offerId
     * @param commentMessage Texte du message
     * @param userId L'ID de l'auteur attribué au message.
     */
    public CommentOffer(int offerId, String commentMessage, int userId) {
        this.internalStatus = SENT;
        this.descriptionComment = false;

        this.id = new Random().nextInt();

        // The primary key is made from the offer id. Saving the description again for the same
        // offer replaces the row instead of adding a duplicate; the prefix keeps it apart from a
        // comment keyed by its numeric id.
        this.apiId = "description" + offerId;

        this.offerId = offerId;
        this.content = commentMessage;
        this.userId = userId;
        this.descriptionComment = true;
        this.createdAt = new Date(0); //Ce commentaire doit toujours être le premier
    }

    /**
     * Copies each argument as given. A null internalStatus falls back to Sent, and
     * descriptionComment always ends up false here.
     */
    public CommentOffer(String apiId, Integer id, int offerId, String content, Date createdAt, String fileUrl, String fileContentType,
                        String formattedContent, String formattedCreatedAt, int userId, String internalStatus) {
        this.internalStatus = SENT;
        this.descriptionComment = false;

        this.apiId = apiId;
        this.id = id;
        this.offerId = offerId;
        this.content = content;
        this.createdAt = createdAt;
        this.fileUrl = fileUrl;
        this.fileContentType = fileContentType;
        this.formattedContent = formattedContent;
        this.formattedCreatedAt = formattedCreatedAt;
        this.userId = userId;
        if (internalStatus == null){
            this.internalStatus = SENT;
        }
        else {
            this.internalStatus = internalStatus;
        }

        this.descriptionComment = false;
    }


    /**
     * apiId is the Realm primary key, so copyToRealmOrUpdate and insertOrUpdate replace a stored
     * comment with the same apiId instead of adding another. The status setters also find messages
     * by this key.
     */
    @PrimaryKey
    @JsonProperty("api_id")
    private String apiId;
    private Integer id;

    @JsonProperty("offer_id")
    private int offerId;

    private String content;

    @JsonProperty("created_at")
    private Date createdAt;

    @JsonProperty("file_url")
    private String fileUrl;
    @JsonProperty("file_content_type")
    private String fileContentType;

    @JsonProperty("formatted_content")
    private String formattedContent;

    @JsonProperty("formatted_created_at")
    private String formattedCreatedAt;

    private int userId;

    private String internalStatus;
    private boolean descriptionComment;

    /**
     * Jackson passes the nested "user" JSON object to this setter as a map. Only its "id" entry is
     * kept, as the author's id, and the cast needs that entry to arrive as an Integer.
     */
    @JsonProperty("user")
    public void setUserId(Map<String, Object> userData) {
        this.userId = ((Integer) userData.get("id")).intValue();
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public String getApiId() {
        return apiId;
    }

    public Integer getId() {
        return id;
    }

    public int getOfferId() {
        return offerId;
    }

    public String getContent() {
        return content;
    }

    /**
     * Gives the time from createdAt to now with a minimum resolution of one day, so recent
     * messages are described in days rather than hours or minutes. createdAt must be set for this
     * to work.
     */
    public String getCreatedAtString() {
        return DateUtils.getRelativeTimeSpanString(this.createdAt.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileContentType() {
        return fileContentType;
    }

    public String getFormattedContent() {
        return formattedContent;
    }

    public String getFormattedCreatedAt() {
        return formattedCreatedAt;
    }

    public int getUserId() {
        return userId;
    }

    public String getInternalStatus() {
        return internalStatus;
    }

    public void setInternalStatus(String internalStatus) {
        this.internalStatus = internalStatus;
    }

    /**
     * Revoie le type de message du commentaire. Peut être soit "text", soit "file" soit "photo"
     * @return
     */
    public String getMessageType(){
        // Anything other than text needs a file URL, and then the content type decides. A URL with
        // "image/jpeg" gives photo and a URL with "application/pdf" gives file. A URL with no
        // content type, or no URL at all, gives text.
        if (this.fileUrl == null)
            return TEXT;

        String fileContentType = this.fileContentType;
        if (fileContentType == null)
            return TEXT;
        if (fileContentType.contains("image"))
            return PHOTO;
        else return FILE;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public boolean isDescriptionComment() {
        return descriptionComment;
    }


    /**
     * Permet d'obtenir tous les messages de la conversation demandée.
     * @param realm
     * @param offerId
     * @return
     */
    public static RealmResults<CommentOffer> getCommentOfferByOfferId(Realm realm, int offerId){
        // The results are filtered on offerId and sorted ascending by createdAt, so the
        // description message, dated at the epoch, comes before each real comment. The returned
        // results stay tied to the Realm passed in.
        return realm
                .where(CommentOffer.class)
                .equalTo("offerId", offerId)
                .findAll()
                .sort("createdAt");
    }

    /**
     * Ajout ou met à jour une liste de commentaires
     * @param listToSave
     */
    public static void addOrUpdateCommentsOffer(Context context, String token, final List<CommentOffer> listToSave){
        // When User.isConnected reports false for this context and token, nothing is written.
        if (!User.isConnected(context, token))
            return;

        // A comment without an api_id gets its numeric id as the key, for example id 42 becomes
        // "42", because the primary key must be set before copying. This changes the caller's
        // objects.
        for (CommentOffer commentOffer : listToSave) {
            if (commentOffer.getApiId() == null)
                commentOffer.setApiId(String.valueOf(commentOffer.getId())); // Le champ est utilisé comme clé primaire
        }

        // The transaction uses a copy of the list, so adding or removing entries in the caller's
        // list after this returns does not change what gets written.
        List<CommentOffer> listToSaveTemp = new ArrayList<>(listToSave);
        Realm realm = null;
        try{
            realm = RealmManager.getDefaultInstance(context);
            // When RealmManager gives no instance, the save is skipped without any error.
            if (realm == null)
                return;

            // executeTransactionAsync runs the write on a background thread and this method
            // returns without waiting. The transaction receives its own Realm instance as its
            // parameter.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(listToSaveTemp);
                }
            });
        }
        finally {
            // The instance opened on this thread is closed on every path, including the early
            // return above.
            if (realm != null)
                realm.close();
        }

    }

    /**
     * Works the same way as the list version but for one comment. Its apiId is used as is, so it
     * must already be set.
     */
    public static void addOrUpdateCommentOffer(Context context, String token, final CommentOffer commentOffer){
        if (!User.isConnected(context, token))
            return;

        Realm realm = null;
        try{
            realm = RealmManager.getDefaultInstance(context);
            if (realm == null)
                return;

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(commentOffer);
                }
            });
        }
        finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Indique au message selectionné que l'envoi a correctement abouti.
     * @param apiId
     */
    public static void setMessageAsSent(Context context, String token, final String apiId){
        if (!User.isConnected(context, token))
            return;

        Realm realm = null;
        try{
            realm = RealmManager.getDefaultInstance(context);
            if (realm == null)
                return;

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The message is found by its primary key inside the background transaction.
                    // An unknown apiId leaves everything unchanged and raises no error, and the
                    // Failed and Sending variants below behave the same way.
                    CommentOffer commentOffer = realm
                            .where(CommentOffer.class)
                            .equalTo("apiId", apiId)
                            .findFirst();

                    if (commentOffer != null)
                        commentOffer.setInternalStatus(CommentOffer.SENT);
                }
            });

        }
        finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Indique au message selectionné que l'envoi a échoué.
     * @param apiId
     */
    public static void setMessageAsFailed(Context context, String token, final String apiId){
        if (!User.isConnected(context, token))
            return;

        Realm realm = null;
        try{
            realm = RealmManager.getDefaultInstance(context);
            if (realm == null)
                return;

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    CommentOffer commentOffer = realm
                            .where(CommentOffer.class)
                            .equalTo("apiId", apiId)
                            .findFirst();

                    if (commentOffer != null)
                        commentOffer.setInternalStatus(CommentOffer.FAILED);
                }
            });

        }
        finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Indique au message selectionné que l'envoi est en cours de traitement
     * @param apiId
     */
    public static void setMessageAsSending(Context context, String token, final String apiId){
        if (!User.isConnected(context, token))
            return;

        Realm realm = null;
        try{
            realm = RealmManager.getDefaultInstance(context);
            if (realm == null)
                return;

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    CommentOffer commentOffer = realm
                            .where(CommentOffer.class)
                            .equalTo("apiId", apiId)
                            .findFirst();

                    if(commentOffer != null)
                        commentOffer.setInternalStatus(CommentOffer.SENDING);
                }
            });

        }
        finally {
            if (realm != null)
                realm.close();
        }
    }


    /**
     * Enregistre la description du projet comme s'il s'agissait d'un message normal.
     * @param context
     * @param offerId
     */
    public static void addOrUpdateDescriptionOffer(Context context, String token, final int offerId){
        if (!User.isConnected(context, token))
            return;

        Realm realm = null;
        try{
            realm = RealmManager.getDefaultInstance(context);
            if (realm == null)
                return;

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The offer is read from Realm, not from the API, so with no stored offer for
                    // this id nothing is written.
                    final Offer offer = realm
                            .where(Offer.class)
                            .equalTo("id", offerId)
                            .findFirst();

                    if (offer == null)
                        return;

                    int userId;
                    // When the role is "client", the description is attributed to the offer's
                    // recipient. Otherwise it is attributed to the current user.
                    if (offer.getRole().equals("client")) {
                        userId = offer.getRecipient().getId();
                    }
                    else {
                        userId = User.getCurrentUser(context).getId();
                    }

                    // The second argument tells getFirstCommentString whether the role is client.
                    // Calling this again for the same offer overwrites the earlier description
                    // row.
                    CommentOffer firstMessage = new CommentOffer(offerId, offer.getFirstCommentString(context, offer.getRole().equals("client")), userId);
                    realm.insertOrUpdate(firstMessage);
                }
            });
        }
        finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Prints every field, including the local status and the description flag that never come from
     * the API.
     */
    @Override
    public String toString() {
        return "CommentOffer{" +
                "apiId='" + apiId + '\'' +
                ", id=" + id +
                ", offerId=" + offerId +
                ", content='" + content + '\'' +
                ", createdAt=" + createdAt +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileContentType='" + fileContentType + '\'' +
                ", formattedContent='" + formattedContent + '\'' +
                ", formattedCreatedAt='" + formattedCreatedAt + '\'' +
                ", userId=" + userId +
                ", internalStatus='" + internalStatus + '\'' +
                ", descriptionComment=" + descriptionComment +
                '}';
    }
}
