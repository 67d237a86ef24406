/*
 * Shows a crash report: the starting intent carries a 'CrashInfo' extra of Tracker JSON, which
 * Gson turns back into an object whose fields are written into one TextView. Each section appears
 * only when its static flag on CrashTracker is on, in a fixed order from SDK through tablet, as a
 * resource label, ' : ', the value and a blank line. getSpannableString wraps values in the
 * TextGray text appearance and turns null or empty values into empty text.
 */
package com.cyvoria.cgg.util.crashtracker.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.util.crashtracker.CrashTracker;
import com.cyvoria.cgg.util.crashtracker.model.Tracker;
import com.google.gson.Gson;

public class CrashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);

        // Requires the starting intent to carry extras with a 'CrashInfo' string holding Tracker
        // JSON; getExtras gives null when there are no extras.
        Bundle crashBundle = getIntent().getExtras();
        String errorInfo = crashBundle.getString("CrashInfo");

        // Gson fills only the fields whose JSON names match Tracker's fields; the others stay null
        // and show as empty text wherever getSpannableString is used.
        Tracker tracker = new Gson().fromJson(errorInfo, Tracker.class);
        TextView tvCrashInfo = findViewById(R.id.tv_crash_info);
        StringBuilder crashInfoBuilder = new StringBuilder();
        // Each block checks its own CrashTracker flag, so CrashTracker's settings decide which
        // sections appear, and the order of the blocks here is the display order.
        if (CrashTracker.isSdk()) {
            crashInfoBuilder.append(getString(R.string.crash_tracker_sdk));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getSDK()));
            crashInfoBuilder.append("\n\n");
        }
        if (CrashTracker.isAppVersion()) {
            crashInfoBuilder.append(getString(R.string.crash_tracker_app_version));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getApp_Version()));
            crashInfoBuilder.append("\n\n");
        }
        if (CrashTracker.isClassName()) {
            crashInfoBuilder.append(getString(R.string.crash_tracker_class_name));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getClassName()));
            crashInfoBuilder.append("\n\n");
        }
        if (CrashTracker.isCause()) {
            crashInfoBuilder.append(getString(R.string.crash_tracker_cause));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getCause()));
            crashInfoBuilder.append("\n\n");
        }
        if (CrashTracker.isStackTrace()) {
            crashInfoBuilder.append(getString(R.string.crash_tracker_stack_trace));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getStack_Trace()));
            crashInfoBuilder.append("\n\n");
        }

        if (CrashTracker.isMessage()){
            crashInfoBuilder.append(getString(R.string.crash_tracker_message));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getMessage()));
            crashInfoBuilder.append("\n\n");
        }
        if (CrashTracker.isLocalizedMessage()){
            crashInfoBuilder.append(getString(R.string.crash_tracker_localized_message));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getLocalized_Message()));
            crashInfoBuilder.append("\n\n");
        }

        // Device details follow the error details; each section ends with two newlines, so a blank
        // line separates sections.
        if (CrashTracker.isBrand()) {
            crashInfoBuilder.append(getString(R.string.crash_tracker_brand));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getBrand()));
            crashInfoBuilder.append("\n\n");
        }

        if (CrashTracker.isDevice()) {
            crashInfoBuilder.append(getString(R.string.crash_tracker_device));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getDevice()));
            crashInfoBuilder.append("\n\n");
        }
        if (CrashTracker.isModel()) {
            crashInfoBuilder.append(getString(R.string.crash_tracker_model));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(tracker.getModel());
            crashInfoBuilder.append("\n\n");
        }
        if (CrashTracker.isProduct()) {
            crashInfoBuilder.append(getString(R.string.crash_tracker_product));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getProduct()));
            crashInfoBuilder.append("\n\n");
        }
        if (CrashTracker.isIncremental()) {
            crashInfoBuilder.append(getString(R.string.crash_tracker_incremental));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getIncremental()));
            crashInfoBuilder.append("\n\n");

        }
        if (CrashTracker.isHeight()) {
            crashInfoBuilder.append(getString(R.string.crash_tracker_height));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getHeight()));
            crashInfoBuilder.append("\n\n");
        }
        if (CrashTracker.isWidth()) {
            crashInfoBuilder.append(getString(R.string.crash_tracker_width));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getWidth()));
            crashInfoBuilder.append("\n\n");
        }
        // Tablet is the last section, so when it is on, the text ends with a trailing blank line.
        if (CrashTracker.isTablet()) {
            crashInfoBuilder.append(getString(R.string.crash_tracker_tablet));
            crashInfoBuilder.append(" : ");
            crashInfoBuilder.append(getSpannableString(tracker.getTablet()));
            crashInfoBuilder.append("\n\n");
        }

        // The whole report is set in one call, after all sections are built.
        tvCrashInfo.setText(crashInfoBuilder);
    }

    private SpannableString getSpannableString(String text) {
        // Returning an empty SpannableString instead of null keeps the builder from writing the
        // word 'null' for a missing value.
        if (text == null || text.isEmpty()) {
            return new SpannableString("");
        }

        SpannableString spannableString = new SpannableString(text);
        // The span covers the whole value, from 0 to its length; SPAN_INCLUSIVE_EXCLUSIVE means
        // text inserted at the start takes the style and text added at the end does not.
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.TextGray), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
