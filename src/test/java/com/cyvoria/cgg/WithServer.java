package com.cyvoria.cgg;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvoria.cgg.activity.MainActivity;
import com.cyvoria.cgg.data.Company;
import com.cyvoria.cgg.http.HttpUtil;
import com.cyvoria.cgg.http.MD5Util;
import com.cyvoria.cgg.util.PrivacyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the stand-in server on the address the manifest names (127.0.0.1:18765),
 * loaded with the seed data unless a test names another file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
    protected static final String USER = "boss@example.com";
    protected static final String PASSWORD = "secret";

    protected Application app;
    protected StubServer server;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        // the broadcast manager is a static one: let it take this test's application
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        server = StubServer.start(18765, dataFile());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected File dataFile() {
        return new File("stubs/server-data.json");
    }

    /**
     * Signs in and loads the company as LoginActivity does, with the privacy terms agreed.
     */
    protected void signIn() {
        assertTrue(HttpUtil.Login(USER, MD5Util.MD5(PASSWORD).toLowerCase()));
        EmployerApplication.getInstance().setCompany((Company) HttpUtil.getCompany().get("company"));
        PrivacyUtil.updateAgreeProtocol(app, true);
    }

    /**
     * Signs in and opens the main screen, which is the home page with the menu behind it.
     */
    protected MainActivity openMain() {
        signIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the main looper, where worker threads and Rx post their results, until the condition
     * holds; the looper's clock moves on with it, so animations and timeouts come due too.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the app starts an activity of the expected class (others it starts meanwhile,
     * such as the update offer, are passed over) and returns its intent.
     */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && expected.getName().equals(intent.getComponent().getClassName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * The text of every shown TextView under the view, one per line.
     */
    protected static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
