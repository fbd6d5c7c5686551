/*
 * Drives the app's screens under Robolectric through the same clicks and touches a user makes. The
 * helpers carry state between screens: next starts the activity that the last screen launched, and
 * pick opens a settings row's dialog and returns the restarted settings screen. touch sends one
 * MotionEvent to the keyboard view at a key's position. Sound checks go through the shadow of the
 * loader's single SoundPool, whose played resources tell which note a key played.
 */
package com.valteren.piano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valteren.piano.Utills.LoadTrack;
import com.valteren.piano.Utills.Options;
import com.valteren.piano.Utills.StartupLoader;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

// The menu, the piano, the settings and the ad overlay
@RunWith(RobolectricTestRunner.class)
public class PianoAppTest {
    @Before
    public void defaultOptions() {
        // Options holds the settings in static fields, so they are reset before each test: 11
        // white keys, with names and full key off.
        Options.keysCount = 11;
        Options.subtitlesEnabled = false;
        Options.fullKeyEnabled = false;
        Options.changed = false;
    }

    // Starts the activity that `from` started last, checking its class
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Takes the most recently started intent off the queue, so each call consumes one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so that
        // work posted from background threads, such as onPostExecute, can run. The assertion fails
        // if the condition is still false at the end.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    // The piano as the menu opens it, once the menu's loader has the sounds
    static ActivityController<HomeActivity> openPiano() throws InterruptedException {
        Start_Activity menu = Robolectric.buildActivity(Start_Activity.class).setup().get();
        // Without the loaded sounds, a touched key would have no sound to report.
        waitFor(() -> StartupLoader.getInstance().ready);
        menu.findViewById(R.id.start1).performClick();
        return next(menu, HomeActivity.class);
    }

    static ShadowSoundPool sounds() {
        return shadowOf(StartupLoader.getInstance().soundPool);
    }

    // The key view of a white key, counted from the left
    static View whiteKey(Activity piano, int index) {
        return ((ViewGroup) piano.findViewById(R.id.white_keys)).getChildAt(index);
    }

    // Touches a key near its lower end
    static void touch(Activity piano, int action, View key) {
        // Down time and event time are 0 and the pointer is 0. x is the key's centre and y two
        // pixels above its bottom, in the coordinates of the key's row.
        piano.findViewById(R.id.keyboard).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, key.getLeft() + key.getWidth() / 2f, key.getBottom() - 2, 0));
    }

    // Picks an entry of a settings row's dialog and returns the restarted settings screen
    static Options pick(Options options, int row, int entry) {
        ListView list = (ListView) options.findViewById(R.id.listview_list);
        // The row index serves as both position and id for the click.
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        // Settings finishes and restarts itself after a choice, and next then starts the new
        // instance.
        assertTrue(options.isFinishing());
        return next(options, Options.class).get();
    }

    static String rowValue(Options options, int row) {
        View item = ((ListView) options.findViewById(R.id.listview_list)).getChildAt(row);
        return ((TextView) item.findViewById(R.id.options_item_secondary)).getText().toString();
    }

    @Test
    public void menuOpensPianoAlbumAndSettings() {
        Start_Activity menu = Robolectric.buildActivity(Start_Activity.class).setup().get();
        menu.findViewById(R.id.start1).performClick();
        assertEquals(0, shadowOf(menu).peekNextStartedActivityForResult().requestCode);
        next(menu, HomeActivity.class);
        menu.findViewById(R.id.alb).performClick();
        next(menu, LoadTrack.class);
        menu.findViewById(R.id.set1).performClick();
        next(menu, Options.class);
    }

    @Test
    public void touchedKeyPlaysItsNoteAndShowsItPressed() throws InterruptedException {
        HomeActivity piano = openPiano().get();
        sounds().clearPlayed();
        View e = whiteKey(piano, 2);
        touch(piano, MotionEvent.ACTION_DOWN, e);
        // White key 2 is i=2, step 4, so note 4, the E.
        assertTrue(sounds().wasResourcePlayed(R.raw.note4));
        assertTrue(e.isPressed());
        touch(piano, MotionEvent.ACTION_UP, e);
        assertFalse(e.isPressed());
        // A black key lies over the white ones: C# over C and D
        touch(piano, MotionEvent.ACTION_DOWN, ((ViewGroup) piano.findViewById(R.id.black_keys)).getChildAt(1));
        assertTrue(sounds().wasResourcePlayed(R.raw.note1));
        assertFalse(sounds().wasResourcePlayed(R.raw.note0) || sounds().wasResourcePlayed(R.raw.note2));
    }

    @Test
    public void settingsChangeThePianoWhenItComesBack() throws InterruptedException {
        ActivityController<HomeActivity> pianoController = openPiano();
        HomeActivity piano = pianoController.get();
        assertEquals(11, ((ViewGroup) piano.findViewById(R.id.white_keys)).getChildCount());
        assertEquals(View.INVISIBLE, whiteKey(piano, 0).findViewById(R.id.key_name).getVisibility());
        // Without full key a finger sliding onto another key plays nothing more
        touch(piano, MotionEvent.ACTION_DOWN, whiteKey(piano, 0));
        // Cleared after the down, so only what the move plays is checked.
        sounds().clearPlayed();
        touch(piano, MotionEvent.ACTION_MOVE, whiteKey(piano, 1));
        assertFalse(sounds().wasResourcePlayed(R.raw.note2));
        touch(piano, MotionEvent.ACTION_UP, whiteKey(piano, 1));

        // 21 keys, subtitles and full key, picked in the settings
        pick(pick(pick(Robolectric.buildActivity(Options.class).setup().get(), 1, 13), 2, 0), 3, 0);
        // Pausing and resuming runs onResume, which rebuilds the keyboard and clears
        // Options.changed.
        pianoController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Options.changed);

        ViewGroup white = (ViewGroup) piano.findViewById(R.id.white_keys);
        assertEquals(21, white.getChildCount());
        // 21 white keys span 36 notes, from C to B three octaves up, with names shown
        TextView last = (TextView) white.getChildAt(20).findViewById(R.id.key_name);
        assertEquals("B", last.getText().toString());
        assertEquals(View.VISIBLE, last.getVisibility());
        touch(piano, MotionEvent.ACTION_DOWN, white.getChildAt(20));
        // For i=20 the note is 12*2+WHITE_STEPS[6]=35.
        assertTrue(sounds().wasResourcePlayed(R.raw.note35));
        // With full key, sliding onto the next key plays it
        touch(piano, MotionEvent.ACTION_DOWN, whiteKey(piano, 0));
        sounds().clearPlayed();
        touch(piano, MotionEvent.ACTION_MOVE, whiteKey(piano, 1));
        assertTrue(sounds().wasResourcePlayed(R.raw.note2));
        // press released key 0 before pressing key 1, so key 0 no longer shows pressed.
        assertFalse(whiteKey(piano, 0).isPressed());
    }

    @Test
    public void settingsDialogChoiceShowsOnRestartedScreen() {
        Options options = Robolectric.buildActivity(Options.class).setup().get();
        // Row 1 reads the default of 11 keys set before the test.
        assertEquals("White keys: 11", rowValue(options, 1));
        options = pick(options, 1, 5);
        assertEquals("White keys: 13", rowValue(options, 1));
        assertEquals("Disabled", rowValue(options, 3));
        // Picking Enabled also sets the static Options field, not only the row's text.
        options = pick(options, 3, 0);
        assertEquals("Enabled", rowValue(options, 3));
        assertTrue(Options.fullKeyEnabled);
    }

    @Test
    public void adOverlayIsGoneOnceTheAdStandInsAnswer() {
        // Each of the three screens shows the loading overlay at first and hides it within two
        // seconds of main-looper time, once its ad requests have answered.
        for (Class<? extends Activity> screen : new Class[] {Start_Activity.class, LoadTrack.class, Options.class}) {
            View overlay = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.ll_Ad_Progress);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.GONE, overlay.getVisibility());
        }
    }
}
