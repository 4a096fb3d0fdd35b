/*
 * Holds an offer parsed from JSON by Jackson and stored in Realm, and turns its amount, duration
 * and last-message date into display text using Android resources. The static methods read and
 * write offers in the default Realm from RealmManager. Writes run as async transactions and only
 * happen when User.isConnected accepts the token. Single-offer reads return a detached copy, so
 * the result stays usable after the Realm is closed. getFilterResult uses a Realm the caller
 * passes in and returns results that stay tied to it.
 */
package com.ralvatia.codeurmessenger.model.receivedObjects;

import android.content.Context;
import android.text.format.DateUtils;

import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.manager.realm.RealmManager;
import com.ralvatia.codeurmessenger.model.filter.Filter;
import com.ralvatia.codeurmessenger.model.user.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

/**
 * With ignoreUnknown, Jackson skips JSON keys that have no matching field instead of failing the
 * whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Offer extends RealmObject {

    /**
     * Because id is the primary key, copyToRealmOrUpdate overwrites the stored offer with the same
     * id instead of adding a second one.
     */
    @PrimaryKey
    private int id;
    private String role;
    @JsonProperty("created_at")
    private Date createdAt;
    private int duration;
    @JsonProperty("amount_in_cents")
    private int ammountInCents;
    @JsonProperty("term")
    private String term;
    @JsonProperty("can_comment")
    private boolean canComment;
    @JsonProperty("project_id")
    private int projectId;
    /**
     * The names of read, starred and archived are used as strings in the queries of
     * getFilterResult and setAsRead, so renaming one of these fields breaks those queries.
     */
    private boolean read;
    private boolean starred;
    private boolean archived;
    /**
     * getFilterResult sorts on this field, and getLastMessageAtString needs it to be non-null.
     */
    @JsonProperty("last_message_at")
    private Date lastMessageAt;
    private Sender recipient;
    private Project project;

    /**
     * Realm and Jackson build objects through this public no-argument constructor, and every flag
     * starts out false.
     */
    public Offer() {
        canComment = false;
        read = false;
        starred = false;
        archived = false;
    }

    /**
     * The four flags are set to false first and then overwritten by the arguments, so the
     * arguments decide the final values.
     */
    public Offer(int id, String role, Date createdAt, int duration, int ammountInCents, String term, boolean canComment, int projectId, boolean read, boolean starred, boolean archived, Date lastMessageAt, Sender recipient, Project project) {
        this.canComment = false;
        this.read = false;
        this.starred = false;
        this.archived = false;
        this.id = id;
        this.role = role;
        this.createdAt = createdAt;
        this.duration = duration;
        this.ammountInCents = ammountInCents;
        this.term = term;
        this.canComment = canComment;
        this.projectId = projectId;
        this.read = read;
        this.starred = starred;
        this.archived = archived;
        this.lastMessageAt = lastMessageAt;
        this.recipient = recipient;
        this.project = project;
    }

    public int getId() {
        return id;
    }

    public String getRole() {
        return role;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public int getDuration() {
        return duration;
    }

    public String getDurationString(Context context) {
        String days;
        // Only a duration above 1 takes the plural string, so 0 and 1 both get the singular: 3
        // gives "3 " plus the plural word, and 1 gives "1 " plus the singular word.
        if (duration > 1) {
            days = context.getString(R.string.common_days);
        }
        else {
            days = context.getString(R.string.common_day);
        }
        return duration + " " + days;
    }

    public int getAmmountInCents() {
        return ammountInCents;
    }

    public String getAmmountString(Context context) {
        String amount;
        // The UI language picks where the euro sign goes. For "fr" it goes after the number, and
        // for any other language it goes before.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (language.equals("fr")) {
            // The integer division runs before the concatenation and drops the cents. For example,
            // 12999 cents becomes "129€", and the term is then added after a space.
            amount = ammountInCents / 100 + "€";
        }
        else {
            amount = "€" + ammountInCents / 100;
        }
        return amount + " " + term;
    }

    public boolean canComment() {
        return canComment;
    }

    public int getProjectId() {
        return projectId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isArchived() {
        return archived;
    }

    public Date getLastMessageAt() {
        return lastMessageAt;
    }

    public String getLastMessageAtString(Context context) {
        Date currentDate = new Date();
        // getYear counts from 1900, but both dates use the same offset, so comparing them still
        // tells whether the last message falls in the current calendar year.
        int currentYear = currentDate.getYear();
        int offerYear = lastMessageAt.getYear();
        if (currentYear == offerYear) {
            // In the current year the text is a relative span with a resolution of at least one
            // day. An older year adds FORMAT_NUMERIC_DATE so the date is shown as numbers.
            return DateUtils.getRelativeTimeSpanString(lastMessageAt.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
        }
        return DateUtils.getRelativeTimeSpanString(lastMessageAt.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_NUMERIC_DATE).toString();
    }

    public Sender getRecipient() {
        return recipient;
    }

    public Project getProject() {
        return project;
    }

    /**
     * Builds three lines: a header picked by serviceProvider, then the amount line from
     * getAmmountString, then the duration line from getDurationString.
     */
    public String getFirstCommentString(Context context, boolean serviceProvider) {
        String comment = "";
        if (serviceProvider) {
            comment = context.getString(R.string.offer_serviceProvider) + "\n";
        }
        else {
            comment = context.getString(R.string.offer_myOffer) + "\n";
        }
        comment += context.getString(R.string.offer_amount) + " : " + getAmmountString(context) + "\n"
                + context.getString(R.string.offer_duration) + " : " + getDurationString(context);
        return comment;
    }

    /***                           ***
     *         Database                *
     ***                           ***/

    // Used to add or update an offer
    public static void addOrUpdateOffer(Context context, String token, final Offer offer) {
        // Writes are skipped when no user is connected with this token, so nothing is stored after
        // logout.
        if (!User.isConnected(context, token)) return;
        Realm realm = null;
        try {
            // A null Realm means storage is unavailable, so the method returns early; the finally
            // block then has nothing to close.
            realm = RealmManager.getDefaultInstance(context);
            if (realm == null) return;
            // The write runs asynchronously, so this method returns before the offer is stored,
            // and a read made right after it may not see the change yet.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(offer);
                }
            });
        } finally {
            if (realm != null) realm.close();
        }
    }

    // Used to add or update a list of offers
    public static void addOrUpdateOffers(Context context, String token, final List<Offer> offerList) {
        if (!User.isConnected(context, token)) return;
        Realm realm = null;
        try {
            realm = RealmManager.getDefaultInstance(context);
            if (realm == null) return;
            // The whole list is written in a single transaction, so either every offer is stored
            // or none of them is.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(offerList);
                }
            });
        } finally {
            if (realm != null) realm.close();
        }
    }

    // Used to return a offer
    public static Offer getOfferById(Context context, final int offerId) {
        Realm realm = RealmManager.getDefaultInstance(context);
        if (realm == null) return null;
        Offer offerRequested;
        // copyFromRealm gives an object that is not linked to the Realm, so it can still be read
        // after the close below. Changing it does not update the database until it is passed to
        // addOrUpdateOffer.
        Offer offerFound = realm.where(Offer.class).equalTo("id", offerId).findFirst();
        if (offerFound != null) {
            offerRequested = realm.copyFromRealm(offerFound);
        }
        else {
            offerRequested = null;
        }
        realm.close();
        return offerRequested;
    }

    // Used to get the list of offers matching with the filter given
    public static RealmResults<Offer> getFilterResult(Realm realm, Filter.FilterType filter, boolean filterUnread) {
        // Starts from every offer and narrows in steps. STARRED keeps starred offers, even
        // archived ones. ARCHIVED keeps archived offers. Any other filter leaves out archived
        // offers.
        RealmResults offerFiltered = realm.where(Offer.class).findAll();
        if (filter.equals(Filter.FilterType.STARRED)) {
            offerFiltered = offerFiltered.where().equalTo("starred", true).findAll();
        }
        else if (filter.equals(Filter.FilterType.ARCHIVED)) {
            offerFiltered = offerFiltered.where().equalTo("archived", true).findAll();
        }
        else {
            offerFiltered = offerFiltered.where().notEqualTo("archived", true).findAll();
        }
        // The unread check narrows whatever the first step kept. For example, STARRED with
        // filterUnread gives offers that are starred and have read set to false.
        if (filterUnread) {
            offerFiltered = offerFiltered.where().equalTo("read", false).findAll();
        }
        // The newest last message comes first. The results are read from the Realm passed in, so
        // the caller must keep that Realm open while using them.
        return offerFiltered.where().sort("lastMessageAt", Sort.DESCENDING).findAll();
    }

    // Used to set an offer as read
    public static void setAsRead(Context context, String token, final int offerId) {
        if (!User.isConnected(context, token)) return;
        Realm realm = null;
        try {
            realm = RealmManager.getDefaultInstance(context);
            if (realm == null) return;
            // The offer is looked up inside the transaction, so setRead changes the stored record
            // directly and nothing has to be copied back.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // If no offer has this id yet, nothing changes.
                    Offer offer = realm.where(Offer.class).equalTo("id", offerId).findFirst();
                    if (offer != null) offer.setRead(true);
                }
            });
        } finally {
            if (realm != null) realm.close();
        }
    }

    // Used to know if the offer exists or not
    public static boolean checkExistence(Context context, int offerId) {
        Realm realm = RealmManager.getDefaultInstance(context);
        // A false result means either that the offer was not found or that no Realm was available;
        // callers cannot tell the two cases apart.
        if (realm == null) return false;
        boolean isOfferFound;
        Offer offerFound = realm.where(Offer.class).equalTo("id", offerId).findFirst();
        if (offerFound != null) {
            isOfferFound = true;
        }
        else {
            isOfferFound = false;
        }
        realm.close();
        return isOfferFound;
    }

    @Override
    public String toString() {
        return "Offer{" +
                "id=" + id +
                ", role='" + role + '\'' +
                ", createdAt=" + createdAt +
                ", duration=" + duration +
                ", ammountInCents=" + ammountInCents +
                ", term='" + term + '\'' +
                ", canComment=" + canComment +
                ", projectId=" + projectId +
                ", read=" + read +
                ", starred=" + starred +
                ", archived=" + archived +
                ", lastMessageAt=" + lastMessageAt +
                ", recipient=" + recipient +
                ", project=" + project +
                '}';
    }
}
