/*
 * Static front for the CacheStore singleton. Every read comes back as the stored value's text, and
 * every write goes through CacheStore.put.
 */
package lib.shared.base.util.cache;

/**
 * Static access to CacheStore's store.
 */
public class CacheUtils {

    public static String get(String key) {
        return CacheStore.getInstance().getString(key);
    }

    /**
     * A null value removes the key.
     */
    public static void put(String key, Object value) {
        CacheStore.getInstance().put(key, value);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    /**
     * False when absent.
     */
    public static boolean getBoolean(String key) {
        // A stored Boolean comes back as "true" or "false" through String.valueOf, so parsing it
        // restores the value; parsing ignores case, so a stored string "TRUE" also reads true.
        return Boolean.parseBoolean(get(key));
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }
}
