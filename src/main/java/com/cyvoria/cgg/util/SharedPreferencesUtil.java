package com.cyvoria.cgg.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key-value store: the SharedPreferences file {@value #FILE_NAME}. SPUtils hands on
 * to it.
 */
public class SharedPreferencesUtil {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Boolean, Float or Long as that type; any other object is stored as
     * its toString(). A null value removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply() updates the in-memory copy at once, so a get right after sees the value.
        editor.apply();
    }

    /**
     * Reads the key as the type of defaultValue (String, Integer, Boolean, Float or Long) and
     * returns it boxed. A missing key, or one stored as another type, gives defaultValue. A null
     * (or other-typed) default reads the key as a String.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getPreferences(context);
        try {
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue == null || defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            } else {
                return sp.getString(key, defaultValue.toString());
            }
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}
