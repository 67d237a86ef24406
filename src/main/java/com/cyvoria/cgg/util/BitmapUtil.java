/*
 * Turns Base64 text into a Bitmap with android.util.Base64 and BitmapFactory. It returns null
 * instead of throwing.
 */
package com.cyvoria.cgg.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtil {

    /**
     * Decodes a Base64-encoded image. Null, empty, non-Base64 or non-image input gives null.
     */
    public static Bitmap string2Bitmap(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which is caught below.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            // decodeByteArray returns null by itself when the bytes are not an image format it can
            // read.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
