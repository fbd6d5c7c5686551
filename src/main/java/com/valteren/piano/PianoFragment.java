/*
 * A Fragment subclass with no behaviour beyond a private static counter.
 */
package com.valteren.piano;

import android.app.Fragment;

public final class PianoFragment extends Fragment {
    private static int instanceCount = 0;
}
