/*
 * Holds a project parsed from JSON by Jackson, with snake_case keys mapped to fields and unknown
 * keys ignored, and stored in Realm under its id. Offer keeps a reference to one of these. The
 * static methods save a project in an async transaction, but only when User.isConnected accepts
 * the token, and load one back as a detached copy. getCreatedAtString turns the creation date into
 * relative, numeric-date text for display.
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
import io.realm.annotations.PrimaryKey;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Project extends RealmObject {

    /**
     * The id primary key makes addOrUpdateProject replace an existing project with the same id
     * instead of adding a duplicate.
     */
    @PrimaryKey
    private int id;
    @JsonProperty("created_at")
    private Date createdAt;
    private String name;
    private String description;
    @JsonProperty("codeur_url")
    private String url;
    private String state;
    /**
     * The budget arrives as text that is already formatted, and it is stored and returned without
     * any change.
     */
    @JsonProperty("readable_budget")
    private String readableBugdet;
    @JsonProperty("offers_count")
    private int offersCount;
    @JsonProperty("published_at")
    private Date publishedAt;
    @JsonProperty("expected_start")
    private String expectedStart;

    public int getId() {
        return id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getCreatedAtString() {
        // This always passes FORMAT_NUMERIC_DATE, unlike Offer, which uses it only for earlier
        // years. createdAt must be non-null here.
        return DateUtils.getRelativeTimeSpanString(createdAt.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_NUMERIC_DATE).toString();
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getState() {
        return state;
    }

    public String getReadableBugdet() {
        return readableBugdet;
    }

    public int getOffersCount() {
        return offersCount;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }

    public String getExpectedStart() {
        return expectedStart;
    }

    /***                           ***
     *         Database                *
     ***                           ***/

    // Used to add or update a project
    public static void addOrUpdateProject(Context context, String token, final Project project) {
        // Nothing is stored unless a user is connected with this token.
        if (!User.isConnected(context, token)) return;
        Realm realm = null;
        try {
            realm = RealmManager.getDefaultInstance(context);
            // A null Realm means storage is unavailable, so the method returns early and the
            // finally block has nothing to close.
            if (realm == null) return;
            // The write is asynchronous, so the project may not be stored yet when this method
            // returns.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(project);
                }
            });
        } finally {
            if (realm != null) realm.close();
        }
    }

    // Used to return a project
    public static Project getProjectById(Context context, final int projectId) {
        Realm realm = RealmManager.getDefaultInstance(context);
        // Returns null both when no Realm is available and when no project has this id.
        if (realm == null) return null;
        Project projectRequested;
        Project projectFound = realm.where(Project.class).equalTo("id", projectId).findFirst();
        if (projectFound != null) {
            // The copy is not linked to the Realm, so it stays readable after the close below, and
            // changing it does not update the database.
            projectRequested = realm.copyFromRealm(projectFound);
        }
        else {
            projectRequested = null;
        }
        realm.close();
        return projectRequested;
    }
}
