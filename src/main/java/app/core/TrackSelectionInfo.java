/*
 * Immutable record of three indices and a Timeline.Window.
 */
package app.core;

public class TrackSelectionInfo {
    public final int groupIndex;
    public final int trackIndex;
    public final int formatIndex;
    @androidx.annotation.NonNull
    public final com.google.android.exoplayer2.Timeline.Window listener;

    public TrackSelectionInfo(int groupPosition, int trackPosition, int selectedIndex,
            @androidx.annotation.NonNull com.google.android.exoplayer2.Timeline.Window listener) {
        // Parameter and field names differ: groupPosition becomes groupIndex, trackPosition
        // becomes trackIndex, selectedIndex becomes formatIndex, and the Window is kept in the
        // field named listener.
        this.groupIndex = groupPosition;
        this.trackIndex = trackPosition;
        this.formatIndex = selectedIndex;
        this.listener = listener;
    }
}
