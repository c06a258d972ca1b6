/*
 * Checks the promoted-apps grids end to end against local HTTP servers on the port taken from
 * ads_service_url. The first test serves the stub catalogue and taps a tile in each of the three
 * grids; the second serves fixed bodies and counts how many tiles each grid shows. Both servers
 * are stopped after each test so the port is free for the next one. The launcher's two fragments
 * and the keyboard's input view each hold a grid with the id ads_gridview.
 */
package word.flow.keyboard.fountain.MitUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import adserver.PromotedAppsServer;
import word.flow.keyboard.fountain.KeyboardSession;
import word.flow.keyboard.fountain.R;
import word.flow.keyboard.fountain.activity.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromotedAppsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance; every server here binds this port so the app's requests reach
     * it.
     */
    private final int port = URI.create(context.getString(R.string.ads_service_url)).getPort();
    private PromotedAppsServer appsServer;
    private HttpServer fixedServer;

    @After
    public void stopServers() {
        if (appsServer != null) appsServer.stop();
        if (fixedServer != null) fixedServer.stop(0);
    }

    /** Waits for the grid to show, checks the first tile and taps it. */
    private static Intent tapFirstTile(final GridView grid, Context starter) throws Exception {
        KeyboardSession.waitUntil(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(3, grid.getAdapter().getCount());
        // The tile is built straight from the adapter, so its checks do not depend on the grid's
        // own layout.
        final View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("Notes Quick", ((TextView) tile.findViewById(R.id.txt_ads_name)).getText().toString());
        // The icon loads asynchronously, so the tap waits until the image has a drawable.
        KeyboardSession.waitUntil(() -> ((ImageView) tile.findViewById(R.id.img_ads_icon)).getDrawable() != null);
        grid.performItemClick(tile, 0, 0);
        // Robolectric records activities started from the application, and this pops the one the
        // tap started.
        return shadowOf((android.app.Application) starter.getApplicationContext()).getNextStartedActivity();
    }

    @Test
    public void gridsShowTheServersAppsAndOpenTheirStorePages() throws Exception {
        appsServer = new PromotedAppsServer(port, new File("stubs/adserver"));
        appsServer.start();

        Activity launcher = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int grid : new int[] {R.id.fragment_theme, R.id.fragment_local}) {
            Intent store = tapFirstTile(launcher.findViewById(grid).findViewById(R.id.ads_gridview), launcher);
            assertEquals("market://details?id=com.example.promoted.notes", store.getDataString());
        }

        KeyboardSession keyboard = new KeyboardSession();
        // The keyboard's grid is checked only after this button is clicked.
        keyboard.view.findViewById(R.id.btn_moresetting_emoji).performClick();
        Intent store = tapFirstTile(keyboard.view.findViewById(R.id.ads_gridview), keyboard.ime);
        assertEquals("market://details?id=com.example.promoted.notes", store.getDataString());
        // The keyboard starts the store page from a service, where the new-task flag is required.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // After three grids were filled, the server has counted exactly one download for this
        // app's package.
        assertEquals(1, appsServer.downloadCount(context.getPackageName()));
    }

    /** Answers every request with the body and counts the requests. */
    private AtomicInteger serve(final String body) throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        // Binds the app's configured port; a backlog of 0 lets the system pick its default.
        fixedServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        fixedServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            // Counted after the body is sent and the exchange closed, so a waiter that sees the
            // count knows the answer went out.
            requests.incrementAndGet();
        });
        fixedServer.start();
        return requests;
    }

    /** Starts the launcher and the keyboard and returns their grids' tile counts once answered. */
    private String tilesAfterAnswers(AtomicInteger requests, int expectedRequests) throws Exception {
        Activity launcher = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        KeyboardSession keyboard = new KeyboardSession();
        // With expectedRequests of 0 this returns at once, and the rounds below still give the app
        // time to act.
        KeyboardSession.waitUntil(() -> requests.get() >= expectedRequests);
        // Ten more rounds of 20 ms with the looper run, so parsing and grid updates finish before
        // counting.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            KeyboardSession.settle();
        }
        StringBuilder tiles = new StringBuilder();
        for (GridView grid : new GridView[] {
                launcher.findViewById(R.id.fragment_theme).findViewById(R.id.ads_gridview),
                launcher.findViewById(R.id.fragment_local).findViewById(R.id.ads_gridview),
                keyboard.view.findViewById(R.id.ads_gridview)}) {
            // A hidden grid counts as 0 whatever its adapter holds; for example, "111" means one
            // tile in each of the launcher's two grids and in the keyboard's grid.
            tiles.append(grid.getVisibility() == View.VISIBLE ? grid.getAdapter().getCount() : 0);
        }
        return tiles.toString();
    }

    @Test
    public void badAnswersLeaveTheGridsHiddenAndOfflineAsksNothing() throws Exception {
        // Server down: no answer at all.
        assertEquals("000", tilesAfterAnswers(new AtomicInteger(), 0));

        // A non-JSON page, an answer with no success field and one with success 0 must each keep
        // every grid hidden.
        String[] hiddenBodies = {"<html>busy</html>", "{\"data\":[]}", "{\"success\":0,\"data\":[]}"};
        for (String body : hiddenBodies) {
            AtomicInteger requests = serve(body);
            // The install was reported (and lost) while the server was down: three asks a start.
            assertEquals(body, "000", tilesAfterAnswers(requests, 3));
            fixedServer.stop(0);
        }

        AtomicInteger requests = serve("{\"success\":1,\"data\":[{\"app_name\":\"A\",\"package_name\":\"a.b\","
                + "\"app_icon\":\"http://localhost/a.png\"},{\"app_name\":\"B\",\"package_name\":\"c.d\"}]}");
        // Two entries, the second without app_icon, give one tile per grid, so only the entry with
        // an icon is shown.
        assertEquals("111", tilesAfterAnswers(requests, 3));
        fixedServer.stop(0);

        requests = serve("{\"success\":1,\"data\":[]}");
        // With no active network the app must not ask at all, which the zero request count below
        // checks.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("000", tilesAfterAnswers(requests, 0));
        assertEquals(0, requests.get());
    }
}
