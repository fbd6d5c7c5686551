/*
 * Runs the piano screen. buildKeyboard turns Options into key views in two overlaid rows, and the
 * touch listener maps each pointer to a key through keyAt, press and release. press plays the note
 * through the shared StartupLoader and, while recording, also appends a NoteEvent holding the
 * delay since the previous note; the record button then hands that list to TrackStorage. The keys
 * map is rebuilt on every buildKeyboard and is read by keyAt and by playback, so the keyboard must
 * exist before a track is replayed. onResume rebuilds it when the settings screen has set
 * Options.changed.
 */
package com.valteren.piano;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valteren.piano.Utills.LoadTrack;
import com.valteren.piano.Utills.NoteEvent;
import com.valteren.piano.Utills.Options;
import com.valteren.piano.Utills.StartupLoader;
import com.valteren.piano.Utills.TrackStorage;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

// The piano: Options.keysCount white keys from C upward, the black keys between them, and recording
public class HomeActivity extends Activity {
    // Semitones of the white keys above their octave's C
    private static final int[] WHITE_STEPS = {0, 2, 4, 5, 7, 9, 11};
    /**
     * Indexed by note % 12, so note 13 shows C# whatever its octave.
     */
    private static final String[] NOTE_NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    // Key views by note
    private final SparseArray<View> keys = new SparseArray<>();
    // Key under each finger by pointer id
    private final SparseArray<View> touched = new SparseArray<>();
    /**
     * Runs replayed notes and their key releases on the main thread; onDestroy drops whatever is
     * still queued.
     */
    private final Handler handler = new Handler();
    private LinearLayout whiteKeys, blackKeys;
    private ImageView recButton;
    // Events of the track being recorded, null while not recording
    private Vector<NoteEvent> recorded;
    /**
     * recordStart measures the whole take for the saved duration. lastNoteTime is the moment of
     * the previous recorded note, so each event stores only the gap since it.
     */
    private long recordStart, lastNoteTime;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        whiteKeys = (LinearLayout) findViewById(R.id.white_keys);
        blackKeys = (LinearLayout) findViewById(R.id.black_keys);
        recButton = (ImageView) findViewById(R.id.rec);
        recButton.setOnClickListener(new RecClickListener());
        findViewById(R.id.keyboard).setOnTouchListener(new KeyboardTouchListener());
        // Built before any replay, because playback finds its key views in the keys map that this
        // fills.
        buildKeyboard();
        if (LoadTrack.trackChosen) {
            // The flag is cleared before playing so that a later onCreate of this activity does
            // not replay the same file.
            LoadTrack.trackChosen = false;
            playTrack(TrackStorage.readEvents(LoadTrack.chosenFile));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding recreates every key, so the key count, name visibility and layout all follow
        // the new settings.
        if (Options.changed) {
            Options.changed = false;
            buildKeyboard();
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, posted notes would keep playing and pressing views after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Clears and refills both rows and the keys map. White key i is note
     * 12*(i/7)+WHITE_STEPS[i%7]: i=8 gives 12+2=14, the D of the second octave. The black row is
     * laid out in white-key units with spacers, so its total weight equals keysCount and lines up
     * with the white row.
     */
    private void buildKeyboard() {
        whiteKeys.removeAllViews();
        blackKeys.removeAllViews();
        keys.clear();
        // A white key is 1 wide, a black key 0.6 centred on the line between two white keys
        float end = 0;
        for (int i = 0; i < Options.keysCount; i++) {
            int step = WHITE_STEPS[i % 7];
            int note = 12 * (i / 7) + step;
            whiteKeys.addView(newKey(note, false), new LinearLayout.LayoutParams(0, MATCH_PARENT, 1));
            // No black key follows E (step 4) or B (step 11), nor the last white key. With i=0 the
            // spacer weighs 0.7 and C# spans 0.7 to 1.3; with i=1 the spacer is 1.7-1.3=0.4. E
            // adds nothing, so F's spacer is 3.7-2.3=1.4.
            if (i + 1 < Options.keysCount && step != 4 && step != 11) {
                blackKeys.addView(new View(this), new LinearLayout.LayoutParams(0, MATCH_PARENT, i + 0.7f - end));
                blackKeys.addView(newKey(note + 1, true), new LinearLayout.LayoutParams(0, MATCH_PARENT, 0.6f));
                end = i + 1.3f;
            }
        }
        // The trailing spacer fills the row out to keysCount. With 11 keys, the last black key, D#
        // of the second octave, ends at 9.3, which leaves a spacer of 1.7.
        blackKeys.addView(new View(this), new LinearLayout.LayoutParams(0, MATCH_PARENT, Options.keysCount - end));
    }

    /**
     * Inflated without a parent because the caller supplies the LayoutParams on addView. The note
     * goes into the tag for press, and into keys for keyAt and replay.
     */
    private View newKey(int note, boolean black) {
        View key = getLayoutInflater().inflate(R.layout.piano_key, null);
        key.setBackgroundResource(black ? R.drawable.key_black : R.drawable.key_white);
        key.setTag(note);
        TextView name = (TextView) key.findViewById(R.id.key_name);
        name.setText(NOTE_NAMES[note % 12]);
        name.setTextColor(black ? Color.WHITE : Color.BLACK);
        name.setVisibility(Options.subtitlesEnabled ? View.VISIBLE : View.INVISIBLE);
        keys.put(note, key);
        return key;
    }

    // The key at a point of the keyboard; black keys lie over the white ones
    private View keyAt(float x, float y) {
        View found = null;
        Rect rect = new Rect();
        // Every key is tested, so a hit on a black key always wins, while a white key is taken
        // only if nothing has matched yet. A null result means the point is on no key.
        for (int i = 0; i < keys.size(); i++) {
            View key = keys.valueAt(i);
            key.getHitRect(rect);
            if (rect.contains((int) x, (int) y) && (found == null || key.getParent() == blackKeys))
                found = key;
        }
        return found;
    }

    /**
     * Releases whatever this pointer held first, so each pointer presses at most one key. A null
     * key, meaning a finger off the keys, only releases.
     */
    private void press(int pointerId, View key) {
        release(pointerId);
        if (key == null)
            return;
        touched.put(pointerId, key);
        key.setPressed(true);
        int note = (Integer) key.getTag();
        StartupLoader.getInstance().play(note);
        // TrackStorage writes the event count and each delay as one 16-bit char. So recording
        // stops adding events at 65535, and a longer gap is clamped: a 70-second pause is stored
        // as 65535 ms.
        if (recorded != null && recorded.size() < 65535) {
            long now = SystemClock.uptimeMillis();
            recorded.add(new NoteEvent(note, Math.min(now - lastNoteTime, 65535)));
            lastNoteTime = now;
        }
    }

    /**
     * Clears the pressed look and forgets the pointer; for a pointer holding no key, nothing
     * changes.
     */
    private void release(int pointerId) {
        View key = touched.get(pointerId);
        if (key != null)
            key.setPressed(false);
        touched.remove(pointerId);
    }

    // Plays each event after its time, showing its key pressed
    private void playTrack(Vector<NoteEvent> events) {
        // Event times are gaps from the previous note, so they are summed into absolute delays:
        // gaps of 0, 500 and 250 are posted at 0, 500 and 750 ms.
        long at = 0;
        for (final NoteEvent event : events) {
            at += event.time;
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    StartupLoader.getInstance().play(event.key);
                    final View key = keys.get(event.key);
                    // A note with no key view on the current keyboard is still played, only
                    // without the pressed look, which otherwise lasts 200 ms.
                    if (key == null)
                        return;
                    key.setPressed(true);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            key.setPressed(false);
                        }
                    }, 200);
                }
            }, at);
        }
    }

    /**
     * Handles every pointer of each event. UP and CANCEL release all pointers, and POINTER_UP
     * releases only the lifted one. DOWN and POINTER_DOWN press only the new one. MOVE presses
     * only when full key is on and the finger has reached a different key, which press releases
     * first.
     */
    final class KeyboardTouchListener implements View.OnTouchListener {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            int action = event.getActionMasked();
            for (int p = 0; p < event.getPointerCount(); p++) {
                int id = event.getPointerId(p);
                // getActionIndex names the pointer that went up or down; for MOVE it is not used.
                boolean actionPointer = p == event.getActionIndex();
                View key = keyAt(event.getX(p), event.getY(p));
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                        || action == MotionEvent.ACTION_POINTER_UP && actionPointer)
                    release(id);
                else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN && actionPointer
                        || action == MotionEvent.ACTION_MOVE && Options.fullKeyEnabled && key != touched.get(id))
                    press(id, key);
            }
            // Returning true keeps the gesture's later events coming to this listener after
            // ACTION_DOWN.
            return true;
        }
    }

    // First press starts recording, the second saves the track
    final class RecClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (recorded == null) {
                recorded = new Vector<>();
                // Both start at now, so the first note's delay counts from the record press.
                recordStart = lastNoteTime = SystemClock.uptimeMillis();
                recButton.setImageResource(R.drawable.rec_on);
                return;
            }
            // The current date and time become the track's title line.
            String title = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            try {
                // The duration is the whole take in milliseconds, from the first press of the
                // button to this one, not the sum of the note gaps.
                new TrackStorage(HomeActivity.this).save(title, SystemClock.uptimeMillis() - recordStart, recorded);
            } catch (IOException e) {
                // A failed save only prints the trace; the take is still discarded below and the
                // button resets.
                e.printStackTrace();
            }
            recorded = null;
            recButton.setImageResource(R.drawable.rec_off);
        }
    }
}
