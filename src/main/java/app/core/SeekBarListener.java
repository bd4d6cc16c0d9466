/*
 * Callback for progress values in the range 0 to 100.
 */
package app.core;

import androidx.annotation.IntRange;

public interface SeekBarListener {
    void onProgressChanged(@IntRange(from = 0, to = 100) int progress);
}
