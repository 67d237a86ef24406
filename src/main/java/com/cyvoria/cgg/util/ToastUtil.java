package com.cyvoria.cgg.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new text replaces the one on screen at once instead of queueing behind it.
 */
public class ToastUtil {

    private static Toast toast;

    /**
     * Cancels the previous toast and shows text right away. duration is Toast.LENGTH_SHORT (0) or
     * Toast.LENGTH_LONG (1). Called on the main thread.
     */
    public static void makeTextImmediately(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static toast from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
