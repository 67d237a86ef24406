/*
 * Thin pass-through to SharedPreferencesUtil, so keys written with set and with put share one
 * store and read back the same.
 */
package com.cyvoria.cgg.util;

import android.content.Context;

/**
 * Same store as SharedPreferencesUtil, under the names set/get.
 */
public class SPUtils {

    public static void set(Context context, String key, Object value) {
        SharedPreferencesUtil.put(context, key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return SharedPreferencesUtil.get(context, key, defaultValue);
    }
}
