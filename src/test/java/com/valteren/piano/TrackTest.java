package com.valteren.piano;

import static com.valteren.piano.PianoAppTest.next;
import static com.valteren.piano.PianoAppTest.openPiano;
import static com.valteren.piano.PianoAppTest.sounds;
import static com.valteren.piano.PianoAppTest.touch;
import static com.valteren.piano.PianoAppTest.whiteKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valteren.piano.Utills.LoadTrack;
import com.valteren.piano.Utills.Options;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// Record on the piano, list in the album, play, rename and delete a track
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    // The notes that recordTrack plays: C, E and G
    static final int[] NOTES = {R.raw.note0, R.raw.note4, R.raw.note7};

    @Before
    public void defaultOptions() {
        Options.keysCount = 11;
        LoadTrack.trackChosen = false;
    }

    // Records C, then E 300 ms later, then G 500 ms after that, and stops 1.5 s after the start
    static void recordTrack() throws InterruptedException {
        HomeActivity piano = openPiano().get();
        piano.findViewById(R.id.rec).performClick();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 0 : 100 + 200 * i));
            touch(piano, MotionEvent.ACTION_DOWN, whiteKey(piano, 2 * i));
            touch(piano, MotionEvent.ACTION_UP, whiteKey(piano, 2 * i));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        piano.findViewById(R.id.rec).performClick();
    }

    static LoadTrack album() {
        return Robolectric.buildActivity(LoadTrack.class).setup().get();
    }

    static View row(LoadTrack album, int index) {
        return ((ListView) album.findViewById(R.id.listview_list)).getChildAt(index);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Opens the track at index from the album and checks that the piano plays it as recorded
    static void assertPlaysAsRecorded(LoadTrack album, int index) {
        ListView list = (ListView) album.findViewById(R.id.listview_list);
        list.performItemClick(row(album, index), index, index);
        assertTrue(album.isFinishing());
        sounds().clearPlayed();
        HomeActivity piano = next(album, HomeActivity.class).get();
        assertFalse(LoadTrack.trackChosen);
        int[] waits = {0, 300, 500};
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waits[i]));
            assertTrue(sounds().wasResourcePlayed(NOTES[i]));
            assertTrue(whiteKey(piano, 2 * i).isPressed());
            assertFalse(i < 2 && sounds().wasResourcePlayed(NOTES[i + 1]));
        }
    }

    @Test
    public void recordedTrackListsInTheAlbumAndPlaysBack() throws InterruptedException {
        recordTrack();
        LoadTrack album = album();
        assertEquals(1, ((ListView) album.findViewById(R.id.listview_list)).getCount());
        assertTrue(text(row(album, 0), R.id.loadtrack_item_primary).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Duration 0:01", text(row(album, 0), R.id.loadtrack_item_secondary));
        assertPlaysAsRecorded(album, 0);
    }

    @Test
    public void renameKeepsTheNotesAndCancelChangesNothing() throws InterruptedException {
        recordTrack();
        LoadTrack album = album();
        String title = text(row(album, 0), R.id.loadtrack_item_primary);
        row(album, 0).findViewById(R.id.loadtrack_item_changebar).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals(title, input.getText().toString());
        input.setText("Zażółć 曲");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, text(row(album(), 0), R.id.loadtrack_item_primary));

        row(album, 0).findViewById(R.id.loadtrack_item_changebar).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A line break would take a line of the file's layout
        ((EditText) shadowOf(dialog).getView()).setText("Zażółć\n曲");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        album = next(album, LoadTrack.class).get();
        assertEquals("Zażółć 曲", text(row(album, 0), R.id.loadtrack_item_primary));
        assertEquals("Duration 0:01", text(row(album, 0), R.id.loadtrack_item_secondary));
        assertPlaysAsRecorded(album, 0);

        // A file that can't be read is not written over: gone, it stays gone
        album = album();
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tracks");
        new File(folder, folder.list()[0]).delete();
        row(album, 0).findViewById(R.id.loadtrack_item_changebar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, folder.list().length);
    }

    @Test
    public void deleteRemovesTheTrackAfterAsking() throws InterruptedException {
        recordTrack();
        recordTrack();
        LoadTrack album = album();
        row(album, 0).findViewById(R.id.loadtrack_item_removebar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) album().findViewById(R.id.listview_list)).getCount());
        row(album, 0).findViewById(R.id.loadtrack_item_removebar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        album = next(album, LoadTrack.class).get();
        assertEquals(1, ((ListView) album.findViewById(R.id.listview_list)).getCount());
    }

    @Test
    public void fileWithoutTheHeaderListsWithoutDurationAndPlaysNothing() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tracks");
        folder.mkdirs();
        FileWriter writer = new FileWriter(new File(folder, "old.track"));
        writer.write("other format\nOld song\n0:05\n\u0001\u0000\u0000\uffff");
        writer.close();
        LoadTrack album = album();
        assertEquals("Old song", text(row(album, 0), R.id.loadtrack_item_primary));
        assertEquals("", text(row(album, 0), R.id.loadtrack_item_secondary));
        ((ListView) album.findViewById(R.id.listview_list)).performItemClick(row(album, 0), 0, 0);
        sounds().clearPlayed();
        next(album, HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sounds().wasResourcePlayed(R.raw.note0));
    }
}
