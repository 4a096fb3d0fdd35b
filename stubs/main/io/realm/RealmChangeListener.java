// Stand-in for Realm's RealmChangeListener (the served Realm needs native libraries missing on
// Robolectric's JVM).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
