/*
 * Launches the app's manifest launcher activity under Robolectric while a StubServer listens on
 * port 18765, then renders the activity's decor view into one bitmap with each shown dialog drawn
 * centred on top of it. The visible text of the screen, and then of each dialog, is printed under
 * a "==" heading, and the bitmap is saved as a PNG. The server is stopped in a finally block
 * whether or not the launch succeeds.
 */
package com.cyvoria.cgg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server on the address the manifest names, then
 * launches the app as Android does, from the manifest's launcher activity under Robolectric, its
 * host here. It writes target/screen.png and prints the screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(18765, new File("stubs/server-data.json"));
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The launch intent comes from the package manager instead of a class name here, so a
            // change of launcher activity in the manifest is followed automatically.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // asSubclass throws ClassCastException if the manifest's component is not an Activity.
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and becoming visible, with
            // the launch intent as its getIntent().
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs the messages queued on the main looper during startup, so that posted work
            // shows in the drawing below.
            shadowOf(Looper.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            System.out.println("== " + launcher.getSimpleName());
            printText(screen);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View window = dialog.getWindow().getDecorView();
                canvas.save();
                // Centres the dialog on the screen: a 400-pixel-wide dialog on a 480-pixel screen
                // is drawn 40 pixels in. The save and restore calls undo the shift before the next
                // dialog is drawn.
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f,
                        (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
                System.out.println("== dialog");
                printText(window);
            }
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // Compressing happens after the dialog loop, so any dialogs are part of the image.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen written to " + png.getPath());
        } finally {
            // Stopping the server in finally frees port 18765 even when launching or writing
            // fails; HttpUtilRulesTest binds the same port.
            server.stop();
        }
    }

    /**
     * Walks the view tree depth-first in child order. isShown() is false when the view or any
     * ancestor is not visible, so a hidden subtree is skipped entirely, and only non-empty
     * TextView text is printed.
     */
    private static void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
