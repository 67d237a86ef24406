package com.cyvoria.cgg.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.List;
import java.util.Locale;

/**
 * App settings read from the manifest's application meta-data, plus locale and system checks.
 */
public class ApkUtil {

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The server's base URL: meta-data "serverHost".
     */
    public static String getServerHost(Context context) {
        return getMetaValue(context, "serverHost");
    }

    /**
     * The named application meta-data as a String; "" when it is missing.
     */
    @SuppressWarnings("deprecation")
    public static String getMetaValue(Context context, String name) {
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return "";
        }
        // aapt may store a value as a number or boolean, so it is read untyped.
        Object value = metaData.get(name);
        return value == null ? "" : value.toString();
    }

    /**
     * Whether crash tracking is on: boolean meta-data "openTrack"; false when missing.
     */
    public static boolean isOpenTrack(Context context) {
        Bundle metaData = getMetaData(context);
        return metaData != null && metaData.getBoolean("openTrack");
    }

    @SuppressWarnings("deprecation")
    private static Locale getLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().isEmpty() ? null : configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * True when the current locale's language is Chinese.
     */
    public static boolean isZH(Context context) {
        return "zh".equals(getLocale(context).getLanguage());
    }

    /**
     * True for Simplified Chinese: language zh with script Hans, or, when no script is given,
     * country CN. zh-Hant-CN counts as Traditional.
     */
    public static boolean isZhCN(Context context) {
        Locale locale = getLocale(context);
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        String script = locale.getScript();
        if ("Hans".equalsIgnoreCase(script)) {
            return true;
        }
        if ("Hant".equalsIgnoreCase(script)) {
            return false;
        }
        return "CN".equalsIgnoreCase(locale.getCountry());
    }

    /**
     * True when the top activity of the top task belongs to another package. An empty task list
     * counts as foreground (false).
     */
    @SuppressWarnings("deprecation")
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the system setting ALLOW_MOCK_LOCATION is set to anything but "0"; unset is false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isMockLocationOn(Context context) {
        String value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        return value != null && !"0".equals(value);
    }
}
