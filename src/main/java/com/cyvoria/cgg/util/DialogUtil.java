package com.cyvoria.cgg.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvoria.cgg.boss.R;

/**
 * The app's shared dialogs: one progress dialog at a time, and a one-button message dialog.
 * The progress calls may come from any thread (HttpUtil.sendBroadcast hides the dialog from worker
 * threads); off the main thread they are posted to it, in call order.
 */
public class DialogUtil {

    /**
     * Theme for android.app.AlertDialog.Builder(context, DialogUtil.dialogStyle).
     */
    public static int dialogStyle = R.style.dialogStyle;

    private static MaterialDialog customProgressDialog;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Which button of a dialog was pressed; the callback is only attached to the positive one.
     */
    public enum ButtonType {
        POSITIVE
    }

    public interface OnClickListener {
        void onClick(Dialog dialog, ButtonType which);
    }

    /**
     * Lets an OnClickListener serve as a MaterialDialog positive-button callback. With no listener the
     * button just dismisses the dialog.
     */
    public static class ButtonCallBack implements MaterialDialog.SingleButtonCallback {
        private final OnClickListener listener;

        public ButtonCallBack(OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            if (listener != null) {
                listener.onClick(dialog, ButtonType.POSITIVE);
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Shows an indeterminate progress dialog with msg, closable by back. Replaces any progress
     * dialog already showing.
     */
    public static void showCustomProgressDialog(Context context, String msg) {
        showProgress(context, msg, true);
    }

    /**
     * Like showCustomProgressDialog, but back and outside touches do not close it; only
     * hideCustomProgressDialog does.
     */
    public static void showCustomProgressDialogNotDis(Context context, String msg) {
        showProgress(context, msg, false);
    }

    /**
     * Hides the progress dialog, if one is showing.
     */
    public static void hideCustomProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }

    /**
     * A message dialog with one button that back and outside touches do not close. A null
     * listener makes the button just dismiss it. Returns null when context cannot show a dialog.
     */
    public static MaterialDialog showCommonDialog(Context context, String content, String buttonText,
                                                  OnClickListener listener) {
        if (!canShow(context)) {
            return null;
        }
        return new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(buttonText)
                .widgetColorRes(R.color.colorPrimary)
                .onPositive(new ButtonCallBack(listener))
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    private static void showProgress(final Context context, final String msg, final boolean cancelable) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (!canShow(context)) {
                    return;
                }
                customProgressDialog = new MaterialDialog.Builder(context)
                        .content(msg == null ? "" : msg)
                        .progress(true, 0)
                        .widgetColorRes(R.color.colorPrimary)
                        .cancelable(cancelable)
                        .canceledOnTouchOutside(false)
                        .build();
                customProgressDialog.show();
            }
        });
    }

    private static void dismissProgress() {
        MaterialDialog dialog = customProgressDialog;
        customProgressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Its activity's window is already gone.
            }
        }
    }

    /**
     * A dialog needs a live activity window.
     */
    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
