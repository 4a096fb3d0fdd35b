package android.support.v4.util;

/**
 * Stands in for the support-v4 LruCache that android-priority-jobqueue references: support-v4 is
 * not on Maven Central, and AndroidX's LruCache does the same work.
 */
public class LruCache<K, V> extends androidx.collection.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
