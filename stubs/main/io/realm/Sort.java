// Stand-in for Realm's Sort (the served Realm needs native libraries missing on Robolectric's JVM).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
