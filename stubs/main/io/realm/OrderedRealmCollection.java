// Stand-in for Realm's OrderedRealmCollection (the served Realm needs native libraries missing on
// Robolectric's JVM).
package io.realm;

import java.util.List;

/**
 * An ordered collection of stored objects, as RealmResults.
 */
public interface OrderedRealmCollection<E> extends List<E> {
}
