package com.cyvoria.cgg.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Detects some vendor systems from the build fields.
 */
public class OSUtil {

    /**
     * Xiaomi's MIUI: the manufacturer or brand is Xiaomi (Redmi and POCO phones report Xiaomi as
     * manufacturer).
     */
    public static boolean isMiUI(Context context) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Huawei's EMUI: the manufacturer or brand is Huawei, or the brand is Honor.
     */
    public static boolean isHuaWei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Meizu's Flyme: the display id mentions Flyme, or the manufacturer is Meizu.
     */
    public static boolean isMeizuFlymeOS() {
        String display = Build.DISPLAY;
        return (display != null && display.toLowerCase(Locale.ROOT).contains("flyme"))
                || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
