/*
 * Checks the exit screen against a local PromoServer, started from files in stubs/promoserver
 * before each test. openExitScreen drives the real path, the menu's back arrow starting
 * BackActivity, and waits until the grid has three cells and the third icon has arrived, so every
 * test sees the list loaded. The server's request counter shows whether the app asked the server
 * or used the list it saved in the promo preferences. The second test moves that saved timestamp
 * back to make the list stale.
 */
package com.valteren.piano;

import static com.valteren.piano.PianoAppTest.next;
import static com.valteren.piano.PianoAppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteren.piano.Splash.BackActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import promoserver.PromoServer;

// The exit screen's app grid from the promo stand-in server, and the exit dialog
@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    private PromoServer server;

    @Before
    public void startServer() throws Exception {
        server = PromoServer.start(0, new File("stubs/promoserver"));
    }

    // The exit screen as the menu's back arrow opens it, once its grid shows the apps' icons
    static BackActivity openExitScreen() throws InterruptedException {
        Start_Activity menu = Robolectric.buildActivity(Start_Activity.class).setup().get();
        menu.findViewById(R.id.back1).performClick();
        // The menu finishes itself when it starts the exit screen.
        assertTrue(menu.isFinishing());
        final BackActivity exit = next(menu, BackActivity.class).get();
        final GridView grid = (GridView) exit.findViewById(R.id.gvAppList);
        // Waits on the third icon because the icons arrive last, after the list, through separate
        // image requests.
        waitFor(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.app_icon)).getDrawable() != null);
        return exit;
    }

    static String name(GridView grid, int index) {
        return ((TextView) grid.getChildAt(index).findViewById(R.id.app_name)).getText().toString();
    }

    @Test
    public void gridListsTheServersAppsButThisOneAndAClickOpensTheLink() throws InterruptedException {
        BackActivity exit = openExitScreen();
        GridView grid = (GridView) exit.findViewById(R.id.gvAppList);
        // Three cells, with this app's own entry left out. Index 1, between Drum Kit and
        // Metronome, is the tuner, whose link the click must open.
        assertEquals("Drum Kit", name(grid, 0));
        assertEquals("Metronome", name(grid, 2));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://apps.example/details?id=com.example.tuner", intent.getDataString());
    }

    @Test
    public void savedListServesSixHoursAndWhileOffline() throws InterruptedException {
        openExitScreen();
        // Counts the requests after the first load, so later openings are compared with it.
        int asked = server.requests;
        openExitScreen();
        // Reopened at once, the saved list is fresh and the server is not asked.
        assertEquals(asked, server.requests);

        // Seven hours later, offline: the saved list, then online: asked again
        String sevenHoursAgo = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 7 * 3600000L));
        RuntimeEnvironment.getApplication().getSharedPreferences("promo", Context.MODE_PRIVATE).edit()
                .putString("time_of_get_app_EXIT", sevenHoursAgo).commit();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline, so the stale list is still
        // shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openExitScreen();
        assertEquals(asked, server.requests);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        openExitScreen();
        // Back online with a stale list, the screen asks the server once more.
        assertEquals(asked + 1, server.requests);
    }

    @Test
    public void exitDialogRatesEndsTheAppOrReturnsToTheMenu() throws InterruptedException {
        BackActivity exit = openExitScreen();
        exit.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Three smiles only thanks the user with a toast; five opens this app's store page.
        dialog.findViewById(R.id.smile_3).performClick();
        assertEquals("Thank You For given Review..", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.smile_5).performClick();
        assertEquals("market://details?id=com.valteren.piano", shadowOf(exit).getNextStartedActivity().getDataString());
        // No returns to the menu, which is started again, and the exit screen finishes.
        dialog.findViewById(R.id.btn_no).performClick();
        assertNotNull(next(exit, Start_Activity.class));
        assertTrue(exit.isFinishing());

        exit = openExitScreen();
        exit.onBackPressed();
        // Yes ends the app by finishing the exit screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(exit.isFinishing());
    }
}
