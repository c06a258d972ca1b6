/*
 * Runs as a single Robolectric test whose order matters: the promoted-apps server must be
 * listening before any screen starts asking, and the server is stopped in a finally block whatever
 * the outcome.
 */
package word.flow.keyboard.fountain;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;

import adserver.PromotedAppsServer;
import word.flow.keyboard.fountain.activity.SettingsActivity;

/**
 * The start command (mvn test -Dtest=AppHost): Robolectric hosts the app as the system would. It
 * starts the promoted-apps stand-in server, launches the launcher activity and the keyboard with
 * its input view, and saves a picture of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The port comes from ads_service_url, so the app's requests reach this server, which is
        // given the stubs/adserver directory.
        PromotedAppsServer server = new PromotedAppsServer(
                URI.create(context.getString(R.string.ads_service_url)).getPort(), new File("stubs/adserver"));
        server.start();
        try {
            final Activity launcher = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            final KeyboardSession keyboard = new KeyboardSession();
            // Visible grids on both screens show that the ads answer has arrived and been applied;
            // waitUntil fails after ten seconds otherwise.
            KeyboardSession.waitUntil(() -> launcher.findViewById(R.id.ads_gridview).getVisibility() == View.VISIBLE
                    && keyboard.view.findViewById(R.id.ads_gridview).getVisibility() == View.VISIBLE);
            // Adds about half a second of real time, 25 rounds of 20 ms with the main looper run
            // after each, so late work such as icon loads can finish before the pictures are
            // taken.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                KeyboardSession.settle();
            }
            save(launcher.getWindow().getDecorView(), new File("target/launcher.png"));
            save(keyboard.view, new File("target/keyboard.png"));
        } finally {
            server.stop();
        }
    }

    private static void save(View view, File file) throws Exception {
        // Draws the view at its current laid-out size into an ARGB bitmap, so the view must
        // already be laid out or createBitmap gets a zero size.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
