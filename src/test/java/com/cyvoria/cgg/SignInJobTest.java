/*
 * Covers the first-run and sign-in screens: the privacy terms dialog LoginActivity shows until it
 * is agreed, and the dialog's links to two asset pages. It also covers signing in with good, empty
 * or wrong details or with no network, and the three answers of the password reset screen. The
 * results are read from started activities, toasts and view animations, using the waitUntil and
 * nextStarted helpers from WithServer. typeAndSignIn stores the terms as agreed before it builds
 * LoginActivity, so that the dialog does not cover the fields it fills.
 */
package com.cyvoria.cgg;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvoria.cgg.activity.LoginActivity;
import com.cyvoria.cgg.activity.MainActivity;
import com.cyvoria.cgg.activity.ResetPasswordActivity;
import com.cyvoria.cgg.activity.privacy.PrivacyActivity;
import com.cyvoria.cgg.activity.privacy.TermsActivity;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.util.PrivacyUtil;
import com.cyvoria.cgg.view.LoginInputBoxView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start and privacy terms, sign in, password reset.
 */
public class SignInJobTest extends WithServer {

    @Test
    public void theLauncherAsksForThePrivacyTermsOnceAndItsLinksOpenThePages() throws Exception {
        // The launcher intent opens LoginActivity as the app's entry point. The same intent is
        // reused at the end to show that a second launch asks nothing.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        Spanned content = (Spanned) dialog.getContentView().getText();
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        // Sorting by start position puts the spans in reading order, so links[0] is the first link
        // in the text (privacy) and links[1] the second (terms).
        Arrays.sort(links, Comparator.comparingInt(content::getSpanStart));
        links[0].onClick(dialog.getContentView());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, nextStarted(PrivacyActivity.class)).setup().get();
        assertEquals("file:///android_asset/CGG_Free_Privacy.htm",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        links[1].onClick(dialog.getContentView());
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, nextStarted(TermsActivity.class)).setup().get();
        assertEquals("file:///android_asset/CGG_Free_EULA.htm",
                shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        // getLastLoadedUrl only records the URL given to the WebView, so opening both assets
        // checks that the pages really ship with the app.
        app.getAssets().open("CGG_Free_Privacy.htm").close();
        app.getAssets().open("CGG_Free_EULA.htm").close();

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Agreeing stores the flag and keeps the login screen open, unlike rejecting in the next
        // test.
        assertTrue(PrivacyUtil.hasAgreeProtocol(app));
        assertFalse(login.isFinishing());
        // Resetting clears the recorded dialog, so the null check below sees only what the second
        // LoginActivity shows.
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginActivity.class, launch).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rejectingThePrivacyTermsQuits() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Rejecting finishes the screen and leaves the agreement flag unset.
        assertTrue(login.isFinishing());
        assertFalse(PrivacyUtil.hasAgreeProtocol(app));
    }

    @Test
    public void signingInLoadsTheCompanyAndOpensTheMainScreen() {
        LoginActivity login = typeAndSignIn(USER, PASSWORD);
        nextStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        // The company name comes from the seed data that is loaded after a successful sign-in.
        assertEquals("Cyvoria Trading Ltd.", EmployerApplication.getInstance().getCompany().getName());
    }

    @Test
    public void anEmptyFieldShakesAndSendsNothing() {
        LoginActivity login = typeAndSignIn(USER, "");
        // Only the empty field gets the shake animation. No activity is started, so the sign-in
        // went no further.
        assertNotNull(login.findViewById(R.id.password).getAnimation());
        assertNull(login.findViewById(R.id.account).getAnimation());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        typeAndSignIn(USER, "wrong");
        waitUntil(() -> app.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in must not load a company.
        assertNull(EmployerApplication.getInstance().getCompany());
    }

    @Test
    public void withoutNetworkSigningInSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the toast is expected without the server being reached.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        typeAndSignIn(USER, PASSWORD);
        waitUntil(() -> app.getString(R.string.network_inavailable).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetPasswordAnswersForAKnownMailAnUnknownOneAndNoReply() {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        LoginInputBoxView account = reset.findViewById(R.id.account);
        // Pressing reset with an empty account shakes the field.
        reset.findViewById(R.id.bt_reset).performClick();
        assertNotNull(account.getAnimation());

        account.setText(USER);
        reset.findViewById(R.id.bt_reset).performClick();
        waitUntil(() -> app.getString(R.string.reset_complete).equals(ShadowToast.getTextOfLatestToast()));
        account.setText("nobody@example.com");
        reset.findViewById(R.id.bt_reset).performClick();
        waitUntil(() -> app.getString(R.string.no_such_user).equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the third request cannot connect and gets the
        // unable_to_request_data toast.
        server.stop();
        reset.findViewById(R.id.bt_reset).performClick();
        waitUntil(() -> app.getString(R.string.unable_to_request_data).equals(ShadowToast.getTextOfLatestToast()));
        // A server is started again on the same port with the seed data, so the @After step has a
        // running server to stop.
        server = stubserver.StubServer.start(18765, dataFile());
    }

    private LoginActivity typeAndSignIn(String account, String password) {
        // Storing the agreement first keeps the privacy dialog from opening over the login fields.
        PrivacyUtil.updateAgreeProtocol(app, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((LoginInputBoxView) login.findViewById(R.id.account)).setText(account);
        ((LoginInputBoxView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.signIn).performClick();
        return login;
    }
}
