/*
 * Installs a process-wide uncaught exception handler that packs the crash into a Tracker,
 * serializes it with Gson into an intent extra, starts CrashActivity and then kills the process.
 * init must run first because showCrash reads the application it stores. When the throwable came
 * from CrashActivity's own frames, or when starting the screen fails, control passes to whatever
 * default handler existed before init.
 */
package com.cyvoria.cgg.util.crashtracker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cyvoria.cgg.util.crashtracker.activity.CrashActivity;
import com.cyvoria.cgg.util.crashtracker.model.Tracker;
import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions and shows them in CrashActivity instead of the system's crash
 * dialog. The is* switches choose which details CrashActivity shows; all are on.
 */
public class CrashTracker {

    private static final String TAG = "CrashTracker";

    /** Intent extra holding the Tracker as JSON. */
    private static final String EXTRA_CRASH_INFO = "CrashInfo";

    /**
     * Set by init before the handler is installed, so it is non-null whenever the handler runs.
     */
    private static Application application;

    private static final boolean sdk = true;
    private static final boolean appVersion = true;
    private static final boolean className = true;
    private static final boolean cause = true;
    private static final boolean stackTrace = true;
    private static final boolean message = true;
    private static final boolean localizedMessage = true;
    private static final boolean brand = true;
    private static final boolean device = true;
    private static final boolean model = true;
    private static final boolean product = true;
    private static final boolean incremental = true;
    private static final boolean height = true;
    private static final boolean width = true;
    private static final boolean tablet = true;

    /**
     * Installs the handler as the default for all threads. The handler opens CrashActivity in a
     * new, cleared task and then ends the process, so that CrashActivity starts in a fresh one.
     */
    public static void init(Application app) {
        application = app;
        // Captured before being replaced, so the new handler can chain to it; when it is null,
        // nothing happens after the log line.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Logged first, so the exception reaches logcat even when the crash screen cannot
                // be opened.
                Log.e(TAG, "Uncaught exception in " + thread.getName(), throwable);
                // A crash of the crash screen itself goes to the previous handler, so it cannot
                // reopen itself forever.
                if (isFromCrashActivity(throwable) || !showCrash(throwable)) {
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            }
        });
    }

    /**
     * Opens CrashActivity for the throwable and ends the process; false when opening failed.
     */
    private static boolean showCrash(Throwable throwable) {
        try {
            Context context = application;
            // Building and serializing happen inside the try, so a failure here, including one
            // inside Gson, is caught below and reported as false.
            String json = new Gson().toJson(buildTracker(context, throwable));
            Intent intent = new Intent(context, CrashActivity.class);
            intent.putExtra(EXTRA_CRASH_INFO, json);
            // NEW_TASK is required to start an activity from the application context; CLEAR_TASK
            // removes the app's existing activities so back does not return to the crashed screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            // The start request is sent before the kill, so CrashActivity is launched while this
            // process is ending.
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        } catch (Throwable t) {
            Log.e(TAG, "Could not open the crash screen", t);
            return false;
        }
    }

    /**
     * Walks the cause chain and returns true if any frame of any throwable in it belongs to
     * CrashActivity, so a wrapped exception still matches. The match is on the exact name, so
     * frames of inner classes such as CrashActivity$1 do not count.
     */
    private static boolean isFromCrashActivity(Throwable throwable) {
        String crashActivity = CrashActivity.class.getName();
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                if (crashActivity.equals(element.getClassName())) {
                    return true;
                }
            }
            // A throwable that names itself as its cause would otherwise make this loop run
            // forever.
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    /**
     * Fills every Tracker field, each as a string; package-private so other code in this package
     * can build one.
     */
    static Tracker buildTracker(Context context, Throwable throwable) {
        Tracker tracker = new Tracker();
        tracker.setSDK(String.valueOf(Build.VERSION.SDK_INT));
        tracker.setApp_Version(getVersionName(context));

        StackTraceElement[] frames = throwable.getStackTrace();
        // The class of the top frame, where the throwable was thrown; empty when the trace has no
        // frames.
        tracker.setClassName(frames != null && frames.length > 0 ? frames[0].getClassName() : "");
        // Throwable.toString of the innermost cause, e.g. "java.lang.IllegalStateException: boom"
        // for a RuntimeException that wraps it.
        tracker.setCause(getRootCause(throwable).toString());
        StringWriter stackTrace = new StringWriter();
        // The full trace of the outer throwable, including its "Caused by" sections, as
        // printStackTrace writes it.
        throwable.printStackTrace(new PrintWriter(stackTrace));
        tracker.setStack_Trace(stackTrace.toString());
        // Either message may be null; Gson leaves null keys out of the JSON by default.
        tracker.setMessage(throwable.getMessage());
        tracker.setLocalized_Message(throwable.getLocalizedMessage());

        tracker.setBrand(Build.BRAND);
        tracker.setDevice(Build.DEVICE);
        tracker.setModel(Build.MODEL);
        tracker.setProduct(Build.PRODUCT);
        tracker.setIncremental(Build.VERSION.INCREMENTAL);

        // Pixels in the current orientation, so a portrait 1080x2400 screen gives Height "2400"
        // and Width "1080".
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        tracker.setHeight(String.valueOf(metrics.heightPixels));
        tracker.setWidth(String.valueOf(metrics.widthPixels));
        // The mask keeps the size bucket, small 1 to xlarge 4; large (3) and xlarge give "true",
        // while a normal phone (2) gives "false".
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        tracker.setTablet(String.valueOf(screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE));
        return tracker;
    }

    private static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The innermost cause; the throwable itself when it has none.
     */
    private static Throwable getRootCause(Throwable throwable) {
        Throwable root = throwable;
        // The self-cause check stops the walk on a throwable that is its own cause.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root;
    }

    /**
     * Each switch is a final true, so this getter and every one below always return true.
     */
    public static boolean isSdk() {
        return sdk;
    }

    public static boolean isAppVersion() {
        return appVersion;
    }

    public static boolean isClassName() {
        return className;
    }

    public static boolean isCause() {
        return cause;
    }

    public static boolean isStackTrace() {
        return stackTrace;
    }

    public static boolean isMessage() {
        return message;
    }

    public static boolean isLocalizedMessage() {
        return localizedMessage;
    }

    public static boolean isBrand() {
        return brand;
    }

    public static boolean isDevice() {
        return device;
    }

    public static boolean isModel() {
        return model;
    }

    public static boolean isProduct() {
        return product;
    }

    public static boolean isIncremental() {
        return incremental;
    }

    public static boolean isHeight() {
        return height;
    }

    public static boolean isWidth() {
        return width;
    }

    public static boolean isTablet() {
        return tablet;
    }
}
