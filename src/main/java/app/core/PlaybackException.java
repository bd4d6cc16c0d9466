package app.core;

/**
 * A MediaPlayer error, with the what and extra codes MediaPlayer reported.
 */
public class PlaybackException extends Exception {
    public final int what;
    public final int extra;

    public PlaybackException(int what, int extra) {
        super("MediaPlayer error " + what + ", extra " + extra);
        this.what = what;
        this.extra = extra;
    }
}
