// Stand-in for Realm's RealmObject (the served Realm needs native libraries missing on
// Robolectric's JVM): the base class of the models.
package io.realm;

/**
 * Base class of the stored models. Has no getters, so Jackson sees only the model's own properties.
 */
public abstract class RealmObject {

    // The store holding this object when it is managed; null when detached
    transient Realm.Store realmStore;

    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("Object is not managed by a Realm");
        }
        // No write transaction is needed here; Realm requires one.
        realmStore.delete(this);
    }
}
