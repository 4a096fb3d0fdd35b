// Stand-in for Realm's RealmQuery (the served Realm needs native libraries missing on
// Robolectric's JVM): filters and sorts one table of the in-memory store.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Conditions on fields by name; each call adds to this query and returns it.
 */
public class RealmQuery<E extends RealmObject> {

    final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions;
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this(realm, clazz, new ArrayList<>(), null, null);
    }

    private RealmQuery(Realm realm, Class<E> clazz, List<Predicate<Object>> conditions,
                       String sortField, Sort sortOrder) {
        this.realm = realm;
        this.clazz = clazz;
        this.conditions = conditions;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return condition(fieldName, value, false);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Realm.Store.field(clazz, fieldName);
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(copy());
    }

    RealmQuery<E> copy() {
        return new RealmQuery<>(realm, clazz, new ArrayList<>(conditions), sortField, sortOrder);
    }

    /**
     * Runs the query into a new list, which nobody changes afterwards.
     */
    @SuppressWarnings("unchecked")
    List<E> run() {
        List<E> found = new ArrayList<>();
        // Queries here run even after the Realm is closed or from another thread, unlike Realm,
        // which throws IllegalStateException in both cases.
        synchronized (realm.store) {
            for (RealmObject object : realm.store.table(clazz)) {
                if (conditions.stream().allMatch(condition -> condition.test(object))) {
                    found.add((E) object);
                }
            }
            if (sortField != null) {
                Field field = Realm.Store.field(clazz, sortField);
                int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
                found.sort((a, b) -> sign * compare(Realm.Store.read(field, a), Realm.Store.read(field, b)));
            }
        }
        return found;
    }

    private RealmQuery<E> condition(String fieldName, Object value, boolean equal) {
        Field field = Realm.Store.field(clazz, fieldName);
        // A value whose type differs from the field's type never matches here, whereas Realm
        // throws IllegalArgumentException for such a type mismatch.
        conditions.add(object -> same(Realm.Store.read(field, object), value) == equal);
        return this;
    }

    // Numbers compare by value (int field against an Integer)
    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a.equals(b);
    }

    // Nulls first
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
