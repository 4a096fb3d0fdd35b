// Stand-in for Realm's database: the served library needs Android's native libraries, which don't
// load on Robolectric's JVM. This is a plain in-memory store per Realm name.
package io.realm;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An open Realm: a handle on the in-memory store of its configuration's name.
 */
public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final String TAG = "Realm";
    private static final Map<String, Store> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    final RealmConfiguration configuration;
    final Store store;
    private final Thread thread = Thread.currentThread();
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
        store.opened(thread, 1);
    }

    /**
     * Sets the default configuration to "default.realm"; each call starts afresh like a new process.
     */
    public static void init(Context context) {
        setDefaultConfiguration(new RealmConfiguration.Builder().build());
    }

    // Modules only name the model classes; the store takes any class, so this is a plain marker
    public static Object getDefaultModule() {
        return new Object();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        Store store;
        synchronized (stores) {
            store = stores.get(configuration.name);
            if (store == null) {
                store = new Store();
                stores.put(configuration.name, store);
            }
        }
        // Each call makes a new instance here; Realm hands out one cached, reference-counted
        // instance per thread.
        return new Realm(configuration, store);
    }

    /**
     * Drops the store of this name; the next instance starts empty.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // Drops the data even while instances are open; Realm throws IllegalStateException then.
        synchronized (stores) {
            stores.remove(configuration.name);
        }
        return true;
    }

    /**
     * Live results stop following writes once every instance of their thread is closed.
     */
    public void close() {
        if (!closed) {
            closed = true;
            store.opened(thread, -1);
        }
    }

    /**
     * Runs the transaction right away under the store's lock, then refreshes the live results.
     * A failing transaction is logged, as the real one is when no error callback is given.
     */
    public void executeTransactionAsync(Transaction transaction) {
        // Runs on the calling thread before returning; Realm runs it on a background thread.
        Realm realm = new Realm(configuration, store);
        boolean done = false;
        synchronized (store) {
            try {
                transaction.execute(realm);
                done = true;
            } catch (RuntimeException e) {
                Log.e(TAG, "Async transaction failed", e);
            } finally {
                realm.close();
            }
        }
        if (done) {
            store.committed();
        }
    }

    /**
     * Works on a closed instance or from another thread; Realm throws IllegalStateException for
     * both.
     */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Needs no write transaction and stores classes without primary key as new rows; Realm throws
     * for both.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (store) {
            return (E) store.copyOrUpdate(object, false);
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        synchronized (store) {
            for (E object : objects) {
                managed.add((E) store.copyOrUpdate(object, false));
            }
        }
        return managed;
    }

    public void insertOrUpdate(RealmObject object) {
        synchronized (store) {
            store.copyOrUpdate(object, false);
        }
    }

    /**
     * Copies unmanaged objects too; Realm throws IllegalArgumentException for those.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        synchronized (store) {
            return (E) Store.detach(object);
        }
    }

    /**
     * The tables of one Realm name (guarded by its own monitor) and the live results following
     * its writes. Stored objects are the managed instances handed out by queries.
     */
    static final class Store {
        private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

        private final Map<Class<?>, Map<Object, RealmObject>> tables = new HashMap<>();
        private final List<WeakReference<RealmResults<?>>> live = new ArrayList<>();
        // Open instances per thread, as Realm counts them; the counter object stands for the
        // thread's session until all its instances are closed
        private final Map<Thread, int[]> openCounts = new HashMap<>();

        synchronized void opened(Thread thread, int delta) {
            int[] count = openCounts.computeIfAbsent(thread, t -> new int[1]);
            count[0] += delta;
            if (count[0] <= 0) {
                openCounts.remove(thread);
            }
        }

        synchronized Object session(Thread thread) {
            return openCounts.get(thread);
        }

        // The caller holds the lock while it reads the returned view
        Collection<RealmObject> table(Class<?> clazz) {
            Map<Object, RealmObject> table = tables.get(clazz);
            return table == null ? Collections.<RealmObject>emptyList() : table.values();
        }

        synchronized void register(RealmResults<?> results) {
            live.add(new WeakReference<>(results));
        }

        void committed() {
            List<RealmResults<?>> targets = new ArrayList<>();
            synchronized (this) {
                for (Iterator<WeakReference<RealmResults<?>>> it = live.iterator(); it.hasNext(); ) {
                    RealmResults<?> results = it.next().get();
                    if (results == null || !results.isLive()) {
                        it.remove();
                    } else {
                        targets.add(results);
                    }
                }
            }
            for (RealmResults<?> results : targets) {
                results.refreshLater();
            }
        }

        /**
         * Stores a copy, or updates the stored object with the same primary key in place. Linked
         * objects with a primary key go to their own table; others stay embedded as a copy.
         */
        RealmObject copyOrUpdate(RealmObject object, boolean linked) {
            if (object.realmStore == this) {
                return object;
            }
            Class<?> clazz = object.getClass();
            Field key = primaryKey(clazz);
            Map<Object, RealmObject> table = tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
            RealmObject managed = key == null ? null : table.get(read(key, object));
            if (managed == null) {
                managed = newInstance(clazz);
                // Keyless linked objects stay out of their table here, so queries miss them; Realm
                // stores them as rows.
                if (key != null || !linked) {
                    managed.realmStore = this;
                    table.put(key == null ? new Object() : read(key, object), managed);
                }
            }
            for (Field field : fields(clazz)) {
                Object value = read(field, object);
                if (value instanceof RealmObject) {
                    value = copyOrUpdate((RealmObject) value, true);
                }
                write(field, managed, value);
            }
            return managed;
        }

        synchronized void delete(RealmObject object) {
            Map<Object, RealmObject> table = tables.get(object.getClass());
            if (table != null) {
                table.values().removeIf(stored -> stored == object);
            }
            object.realmStore = null;
        }

        // A detached deep copy
        static RealmObject detach(RealmObject object) {
            RealmObject copy = newInstance(object.getClass());
            for (Field field : fields(object.getClass())) {
                Object value = read(field, object);
                if (value instanceof RealmObject) {
                    value = detach((RealmObject) value);
                }
                write(field, copy, value);
            }
            return copy;
        }

        // The model's instance fields, up to RealmObject
        static List<Field> fields(Class<?> clazz) {
            return FIELDS.computeIfAbsent(clazz, c -> {
                List<Field> fields = new ArrayList<>();
                for (Class<?> k = c; k != null && k != RealmObject.class; k = k.getSuperclass()) {
                    for (Field field : k.getDeclaredFields()) {
                        if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                return fields;
            });
        }

        static Field field(Class<?> clazz, String name) {
            for (Field field : fields(clazz)) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
            throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getSimpleName());
        }

        static Field primaryKey(Class<?> clazz) {
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    return field;
                }
            }
            return null;
        }

        static Object read(Field field, Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static void write(Field field, Object object, Object value) {
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static RealmObject newInstance(Class<?> clazz) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return (RealmObject) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
