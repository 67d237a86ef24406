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
     * Stores a Boolean or Integer as that type, anything else as a String (null removes the key).
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply() updates the in-memory copy at once, so a get right after sees the value.
        editor.apply();
    }

    /**
     * Reads the key as the type of defaultValue (Boolean, Integer or String) and returns it boxed;
     * a missing key gives defaultValue.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getPreferences(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
