/*
 * Holds a signed-in account as a Realm record that Jackson can fill from JSON, and keeps the
 * session in default shared preferences. saveUser writes the Realm file name, token and id to
 * preferences, points the default Realm configuration at that file and stores the record.
 * getCurrentUser later reads the record back by the stored id, so saveUser must have run for the
 * lookup to find anything.
 */
package com.ralvatia.codeurmessenger.model.user;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ralvatia.codeurmessenger.manager.realm.RealmManager;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so extra server fields are
 * tolerated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends RealmObject {

    /**
     * As primary key, the id lets copyToRealmOrUpdate in saveUser replace a record with the same
     * id instead of adding a second one.
     */
    @PrimaryKey
    private int id;

    private String email;
    @JsonProperty("push_id")
    private String pushId;
    private String token;
    @JsonProperty("pass")
    private String password;
    @JsonProperty("avatar_url")
    private String avatarUrl;
    @JsonProperty("account_type")
    private String accountType;
    private String name;

    public User() {
    }

    public int getId() {
        return id;
    }

    public String getPushId() {
        return pushId;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getAccountType() {
        return accountType;
    }

    public static void saveUser(Context context, final User user) {
        String realmName = user.getId() + user.getEmail();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("realmName", realmName)
                .putString("token", user.getToken())
                .putInt("userId", user.getId()).apply();

        // Must come before getDefaultInstance so the instance opened below uses the per-user file.
        Realm.setDefaultConfiguration(RealmManager.getRealmConfiguration(realmName));

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Inserts or overwrites the row keyed by id, on a background thread inside the
                    // async transaction.
                    realm.copyToRealmOrUpdate(user);
                }
            });
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
    }

    public static User getCurrentUser(Context context) {
        Realm realm = RealmManager.getDefaultInstance(context);
        if(realm == null) {
            return null;
        }

        // Looks up by the id saved in preferences, which reads as 0 when none has been stored.
        User foundUser = realm.where(User.class)
                .equalTo("id",getPrefsId(context)).findFirst();
        User currentUser = null;
        if(foundUser != null) {
            // A detached copy, so the returned user stays readable after the Realm is closed
            // below.
            currentUser = realm.copyFromRealm(foundUser);
        }
        realm.close();
        return currentUser;
    }

    public static String getPrefsToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");
    }

    public static int getPrefsId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("userId", 0);
    }

    /**
     * True only when the given token equals the one saved by saveUser.
     */
    public static boolean isConnected(Context context, String token) {
        return getPrefsToken(context).equals(token);
    }

}
