// Stand-in for Realm's RealmResults (the served Realm needs native libraries missing on
// Robolectric's JVM): the live result of a query on the in-memory store.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * On a thread with a Looper it holds a snapshot, refreshed on that Looper after each committed
 * write to its Realm, then calls its change listeners. Elsewhere it re-runs its query on each
 * access.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;
    private final Looper looper;
    // The session of the Realm this was made with; refreshes stop once it is closed
    private final Object session;
    private volatile List<E> snapshot;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        looper = Looper.myLooper();
        if (looper != null) {
            session = query.realm.store.session(looper.getThread());
            snapshot = query.run();
            query.realm.store.register(this);
        } else {
            session = null;
        }
    }

    private List<E> data() {
        return looper != null ? snapshot : query.run();
    }

    @Override
    public E get(int location) {
        return data().get(location);
    }

    @Override
    public int size() {
        return data().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(data()).iterator();
    }

    public RealmQuery<E> where() {
        return query.copy();
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return query.copy().sort(fieldName, sortOrder).findAll();
    }

    /**
     * Accepted on any thread here; Realm throws IllegalStateException on a thread without a
     * Looper.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    boolean isLive() {
        return query.realm.store.session(looper.getThread()) == session;
    }

    // Called by the store after a commit
    void refreshLater() {
        new Handler(looper).post(() -> {
            if (!isLive()) {
                return;
            }
            snapshot = query.run();
            for (RealmChangeListener<RealmResults<E>> listener : listeners) {
                listener.onChange(this);
            }
        });
    }
}
