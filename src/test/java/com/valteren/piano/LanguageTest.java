/*
 * Picks entry 1 of the language row, which the assertions show as Polish, and checks the titles
 * and values on the restarted settings screen. It then picks entry 0 to come back to English. The
 * @After method resets the default Locale to US English, so the tests that follow read English
 * texts.
 */
package com.valteren.piano;

import static com.valteren.piano.PianoAppTest.pick;
import static com.valteren.piano.PianoAppTest.rowValue;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valteren.piano.Utills.Options;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// A language picked in the settings switches the restarted screen's texts
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @After
    public void english() {
        Locale.setDefault(Locale.US);
    }

    /**
     * A row's title comes from its primary text; rowValue reads the secondary one.
     */
    static String rowTitle(Options options, int row) {
        View item = ((ListView) options.findViewById(R.id.listview_list)).getChildAt(row);
        return ((TextView) item.findViewById(R.id.options_item_primary)).getText().toString();
    }

    @Test
    public void pickedLanguageShowsOnTheRestartedSettings() {
        Options options = pick(Robolectric.buildActivity(Options.class).setup().get(), 0, 1);
        assertEquals("Język", rowTitle(options, 0));
        assertEquals("polski", rowValue(options, 0));
        assertEquals("Liczba klawiszy", rowTitle(options, 1));
        assertEquals("Wyłączone", rowValue(options, 2));

        options = pick(options, 0, 0);
        assertEquals("Language", rowTitle(options, 0));
        assertEquals("English", rowValue(options, 0));
        assertEquals("Disabled", rowValue(options, 2));
    }
}
