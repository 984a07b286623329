package lib.shared.base.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import lib.shared.base.app.AppContextHolder;

/**
 * The app's key-value cache: one SharedPreferences file, shared with CacheUtils. Booleans are kept
 * as booleans, everything else as its text (JSON values as JSON text).
 */
public class CacheStore {
    private static final CacheStore INSTANCE = new CacheStore();

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("hd_cache", Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    String getString(String key) {
        Object value = prefs().getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The stored JSON object or array; null when absent or not JSON.
     */
    public JSON getJson(String key) {
        String text = getString(key);
        try {
            Object json = text == null ? null : JSON.parse(text);
            return json instanceof JSON ? (JSON) json : null;
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject getJsonObject(String key) {
        JSON json = getJson(key);
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    public void putJsonObject(String key, JSONObject json) {
        put(key, json);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
