/*
 * Holds a message sender's profile, read from JSON by Jackson with snake_case keys mapped onto
 * fields and unknown keys ignored, and stored as a Realm record keyed by id. Besides plain
 * getters, it derives display values: an avatar color resource chosen from the id, upper-case
 * initials from the name, and a localized "member since" label from the creation date.
 * getSenderById returns a detached copy from the local Realm. addOrUpdateSender queues an
 * asynchronous upsert, but only when the given user token is connected.
 */
package com.ralvatia.codeurmessenger.model.receivedObjects;

import android.content.Context;

import com.ralvatia.codeurmessenger.R;
import com.ralvatia.codeurmessenger.manager.realm.RealmManager;
import com.ralvatia.codeurmessenger.model.user.User;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Received object
 * Contains all informations about a sender (user who have send a message)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Sender extends RealmObject {

    /**
     * Primary key, so saving a sender with an existing id replaces the stored record; getUserColor
     * also uses it to pick the avatar color.
     */
    @PrimaryKey private int id;
    private String name;
    @JsonProperty("public_name") private String publicName;
    @JsonProperty("codeur_url") private String profileURL;
    private String slug;
    @JsonProperty("avatar_url") private String avatarUrl;
    private String subscription;
    @JsonProperty("created_at") private Date createdAt;
    @JsonProperty("default_avatar_url") private String defaultAvatarUrl;
    private String presentation;
    @JsonProperty("average_rating") private float averageRating;
    @JsonProperty("ratings_count") private int ratingCount;
    @JsonProperty("average_recommendation") private float averageRecommendation;
    @JsonProperty("recoms_count") private int recomCount;
    @JsonProperty("account_type") private String accountType;
    @JsonProperty("job_title") private String jobTitle;
    private String city;
    private String country;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPublicName() {
        return publicName;
    }

    public String getProfileURL() {
        return profileURL;
    }

    public String getSlug() {
        return slug;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSubscription() {
        return subscription;
    }

    /**
     * Picks one of ten color resources by the last decimal digit of id; for example, id 23 gives
     * index 3, which is avatar_green. The result is an R.color resource identifier, not a resolved
     * color value, and for a non-negative id the index always falls within the ten entries.
     */
    public int getUserColor(Context context) {
        int index = id % 10;

        int[] colors = new int[] {
                R.color.avatar_red,
                R.color.avatar_orange,
                R.color.avatar_yellow,
                R.color.avatar_green,
                R.color.avatar_teal,
                R.color.avatar_blue,
                R.color.avatar_purple,
                R.color.avatar_black,
                R.color.avatar_gray,
                R.color.dark_grey
        };

        return colors[index];
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getDefaultAvatarUrl() {
        return defaultAvatarUrl;
    }

    public String getPresentation() {
        return presentation;
    }

    public float getAverageRating() {
        return averageRating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public float getAverageRecommendation() {
        return averageRecommendation;
    }

    public int getRecomCount() {
        return recomCount;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Get the initial letter of each word of the name, in upper case
     */
    public String getProfileInitialLetters() {
        if (name == null) {
            return "?";
        }

        // Splits on runs of whitespace, so "blue  sky team" gives three words and returns "BST". A
        // leading space yields an empty first element, which the isEmpty check skips, and an empty
        // name returns an empty string.
        String[] words = name.split("\\s+");
        String initialLetters = "";
        for (String word : words) {
            if (!word.isEmpty()) {
                initialLetters += word.charAt(0);
            }
        }
        return initialLetters.toUpperCase();
    }

    /**
     * Get the formatted month and year the user was created, after the "member since" label
     */
    public String getMemberSinceString(Context context) {
        // The label and a space come first, followed by createdAt as the full month name and
        // four-digit year; without an explicit Locale, SimpleDateFormat uses the device default
        // for the month name.
        String memberSince = context.getString(R.string.profile_memberSince) + " ";

        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
        memberSince += sdf.format(createdAt);

        return memberSince;
    }

    /*
     *
     * REALM METHODS
     *
     */

    public static Sender getSenderById(Context context, int id) {
        Realm realm = RealmManager.getDefaultInstance(context);
        if(realm == null) {
            return null;
        }

        Sender result = null;
        // Copying out of Realm detaches the object so the caller can still read it after
        // realm.close() below; the result is null when the Realm is unavailable or no sender has
        // this id.
        Sender object = realm.where(Sender.class).equalTo("id", id).findFirst();
        if (object != null) {
            result = realm.copyFromRealm(object);
        }
        realm.close();

        return result;
    }

    public static void addOrUpdateSender(Context context, String userToken, final Sender sender) {
        // Nothing is stored unless the user for this token is connected.
        if (!User.isConnected(context, userToken)) {
            return;
        }

        Realm realm = null;
        try {
            realm = RealmManager.getDefaultInstance(context);
            if (realm == null) {
                return;
            }

            // The upsert runs later on a background thread and the method returns right after
            // queuing it, so the record may not be readable yet; copyToRealmOrUpdate replaces any
            // row with the same id.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(sender);
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
