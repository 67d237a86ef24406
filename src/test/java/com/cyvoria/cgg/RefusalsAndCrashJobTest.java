/*
 * Drives the app's refusal and crash paths under Robolectric against the local server WithServer
 * starts. Three of the tests expect a server refusal to start DialogActivity: an expired session,
 * a 400 answer and an unknown employment. openDialogActivity waits for that start, checks the
 * broadcast type and builds the activity to read its message. Another test throws on a worker
 * thread and expects CrashActivity with the exception's details and a killed process. The last
 * test checks one entry of the country lookup.
 */
package com.cyvoria.cgg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.cyvoria.cgg.activity.DialogActivity;
import com.cyvoria.cgg.activity.LoginActivity;
import com.cyvoria.cgg.activity.PunchRecordDetailActivity;
import com.cyvoria.cgg.activity.WhoActivity;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.EmployeeInfo;
import com.cyvoria.cgg.http.HttpUtil;
import com.cyvoria.cgg.network.customrx.RxApiException;
import com.cyvoria.cgg.network.customrx.RxOnError;
import com.cyvoria.cgg.util.crashtracker.activity.CrashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Session expiry and server refusals, crash screen, the caller's country.
 */
public class RefusalsAndCrashJobTest extends WithServer {

    @Test
    public void anExpiredSessionClosesTheScreensAndAsksToSignInAgain() {
        // Signing in and then logging out leaves a session the server no longer accepts, so the
        // test expects the request WhoActivity makes on start to come back as a token time-out.
        signIn();
        HttpUtil.logout(null);
        EmployeeInfo tom = new EmployeeInfo();
        tom.setId(1);
        tom.setName("Tom Baker");
        // WhoActivity is built before the dialog appears so that the test can later check that
        // confirming the time-out closed it.
        WhoActivity who = Robolectric.buildActivity(WhoActivity.class,
                new Intent(app, WhoActivity.class).putExtra("EmployeeInfo", tom)).setup().get();

        AlertDialog dialog = openDialogActivity(HttpUtil.TOKEN_TIME_OUT, R.string.token_time_out);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(LoginActivity.class);
        // Confirming the dialog must both start LoginActivity and finish the screen that was open.
        assertTrue(who.isFinishing());
    }

    @Test
    public void aRefusedGoogleServiceIsExplained() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The error override fails the test if the 400 reaches the generic error path. The 400
        // must instead become a FAIL_GOOGLE_SERVICE broadcast.
        new RxOnError(login) {
            @Override
            public void error(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        }.accept(new RxApiException(400, "Bad Request"));
        openDialogActivity(HttpUtil.FAIL_GOOGLE_SERVICE, R.string.fail_to_access_google_service)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unlike the time-out dialog, confirming this one starts no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPunchOfNoSuchEmploymentIsExplained() {
        signIn();
        // The test expects employment 999 to be unknown to the server's seed data.
        Robolectric.buildActivity(PunchRecordDetailActivity.class, new Intent(app, PunchRecordDetailActivity.class)
                .putExtra("employmentId", 999L).putExtra("recordId", 101L)).setup();
        openDialogActivity(HttpUtil.NO_SUCH_EMPLOYMENT, R.string.no_such_employment);
    }

    @Test
    public void anUncaughtExceptionOpensTheCrashScreenWithItsDetails() throws Exception {
        // The worker has no handler of its own, so the exception goes to the default
        // uncaught-exception handler. join makes sure that handler has run before the test looks
        // for CrashActivity.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("punch list broke");
        });
        worker.start();
        worker.join();
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, nextStarted(CrashActivity.class)).setup().get();
        String details = ((TextView) crash.findViewById(R.id.tv_crash_info)).getText().toString();
        // The details must hold the exception's class and message, and the app version after its
        // label and " : ".
        assertTrue(details, details.contains("IllegalStateException") && details.contains("punch list broke")
                && details.contains(app.getString(R.string.crash_tracker_app_version) + " : 1.0.0"));
        // ShadowProcess only records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void theCallersCountryComesFromItsAddress() {
        // The lookup goes to the local server, and the test compares only the map's type entry.
        assertEquals(2, HttpUtil.getCountryFromIP().get("type"));
    }

    /**
     * Waits for the DialogActivity the broadcast opens, opens it and checks its message.
     */
    private AlertDialog openDialogActivity(String type, int message) {
        Intent intent = nextStarted(DialogActivity.class);
        // The type is checked before the activity is built, so a different refusal cannot pass by
        // showing a similar dialog.
        assertEquals(type, intent.getStringExtra(HttpUtil.BROADCAST_TYPE));
        Robolectric.buildActivity(DialogActivity.class, intent).setup();
        // The dialog built during setup of DialogActivity is the latest one the shadow recorded,
        // and its message is compared with the resource text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(message), shadowOf(dialog).getMessage());
        return dialog;
    }
}
