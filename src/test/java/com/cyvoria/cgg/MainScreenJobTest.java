/*
 * Drives MainActivity, UpdateActivity and the terms page through the helpers of WithServer,
 * clicking views and then checking what the screen shows, which activity starts next, and what
 * toasts appear. The update test registers a market resolver part-way through, so that one click
 * on "now" meets first no store and then a store. The two log-out tests check that a confirmed
 * log-out ends at LoginActivity, including when the screen is re-created while the request is
 * outstanding.
 */
package com.cyvoria.cgg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.cyvoria.cgg.activity.LoginActivity;
import com.cyvoria.cgg.activity.MainActivity;
import com.cyvoria.cgg.activity.UpdateActivity;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.fragment.WhoFragment;
import com.cyvoria.cgg.http.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home page and menu, update check, terms page, log out, back twice.
 */
public class MainScreenJobTest extends WithServer {

    @Test
    public void theHomePageWelcomesTheCompanyAndTheMenuSwitchesPages() {
        MainActivity main = openMain();
        // The welcome text must include the company name that the server returns.
        assertTrue(textOf(main.findViewById(R.id.tv_welcome)).contains("Cyvoria Trading Ltd."));
        // The cast fails unless the logo was set as a BitmapDrawable, and the bitmap must be
        // non-null.
        assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_logo)).getDrawable()).getBitmap());

        main.findViewById(R.id.more).performClick();
        // The test waits for the left menu to be shown before reading its text.
        waitUntil(() -> main.findViewById(R.id.left_menu).isShown());
        String menu = textOf(main.findViewById(R.id.left_menu));
        // The menu must show the signed-in user's name and the app version 1.0.0.
        assertTrue(menu, menu.contains("Alice Boss") && menu.contains("1.0.0"));
        main.findViewById(R.id.who).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof WhoFragment);
        // Choosing "who" both swaps WhoFragment into fragment_content and closes the sliding menu.
        assertFalse(main.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdate() {
        openMain();
        // The server reports 1.0.1 against the app's 1.0.0, so MainActivity starts UpdateActivity
        // with that version as an extra; each UpdateActivity below is built from this same intent.
        Intent offer = nextStarted(UpdateActivity.class);
        assertEquals("1.0.1", offer.getStringExtra("version"));

        UpdateActivity later = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
        assertTrue(textOf(later.getWindow().getDecorView()).contains("Faster lists and bug fixes."));
        // "Later" only finishes the offer.
        later.findViewById(R.id.bt_later).performClick();
        assertTrue(later.isFinishing());

        UpdateActivity now = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
        now.findViewById(R.id.bt_now).performClick();
        // No activity resolves the market intent yet, so "now" shows the no_app_market toast
        // instead.
        assertEquals(app.getString(R.string.no_app_market), ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        now = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
        now.findViewById(R.id.bt_now).performClick();
        // With a store present, "now" opens the market link and closes the offer.
        assertEquals(market.getData(), shadowOf(now).getNextStartedActivity().getData());
        assertTrue(now.isFinishing());
    }

    @Test
    public void theTermsPageSwitchesBetweenPrivacyAndEula() {
        MainActivity main = openMain();
        main.findViewById(R.id.team).performClick();
        waitUntil(() -> main.findViewById(R.id.webView) != null);
        WebView page = main.findViewById(R.id.webView);
        // The privacy page is loaded from the app's assets first.
        assertEquals("file:///android_asset/CGG_Free_Privacy.htm", shadowOf(page).getLastLoadedUrl());
        View eula = main.findViewById(R.id.bt_eula);
        eula.performClick();
        assertEquals("file:///android_asset/CGG_Free_EULA.htm", shadowOf(page).getLastLoadedUrl());
        // The chosen EULA button is marked by the green_deep background colour.
        assertEquals(ContextCompat.getColor(app, R.color.green_deep), ((ColorDrawable) eula.getBackground()).getColor());
    }

    @Test
    public void loggingOutAsksThenDropsTheSessionAndReturnsToSignIn() {
        MainActivity main = openMain();
        main.findViewById(R.id.logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Log-out happens only after the confirm dialog's positive button is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(LoginActivity.class);
        assertTrue(main.isFinishing());
        // After log-out the server rejects calls as timed out, so the session is gone on both
        // sides.
        assertEquals(HttpUtil.TOKEN_TIME_OUT, HttpUtil.getCompany().get(HttpUtil.BROADCAST_TYPE));
    }

    @Test
    public void aScreenReCreatedWhileLoggingOutStillReturnsToSignIn() {
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.logout).performClick();
        synchronized (server) { // the server answers the log-out only once the screen is re-created
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // recreate() destroys the first MainActivity before the log-out answer arrives; the
            // sign-in screen must still be started afterwards.
            main.recreate();
        }
        nextStarted(LoginActivity.class);
    }

    @Test
    public void backTwiceLeavesTheMainScreen() {
        MainActivity main = openMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the again_to_exit toast; the second one,
        // sent straight after, finishes the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(app.getString(R.string.again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
