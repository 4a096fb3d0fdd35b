/*
 * Builds Realm configurations by name and opens the default Realm whose name is stored in shared
 * preferences; opening replaces the process-wide default configuration first.
 */
package com.ralvatia.codeurmessenger.manager.realm;

import android.content.Context;
import android.preference.PreferenceManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmManager {

    public static RealmConfiguration getRealmConfiguration(String realmName) {
        // The schema version is fixed at 0, and both the default module and CodeurModule are
        // registered so the schema covers both class sets.
        return new RealmConfiguration.Builder()
                .name(realmName)
                .schemaVersion(0)
                .modules(Realm.getDefaultModule(), new CodeurModule())
                .build();
    }
    public static Realm getDefaultInstance(Context context) {
        String realmName = PreferenceManager.getDefaultSharedPreferences(context).getString("realmName", "");
        // An absent or empty "realmName" preference opens nothing and returns null, so callers
        // must check for null.
        if (!realmName.equals("")) {
            Realm.setDefaultConfiguration(RealmManager.getRealmConfiguration(realmName));

            return Realm.getDefaultInstance();
        }
        return null;
    }
}
