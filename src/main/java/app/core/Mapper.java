package app.core;

import io.reactivex.subjects.Subject;

/**
 * Maps a Subject to R; argument and result both carry NotNullMarker.
 */
public interface Mapper<R> {
    @NotNullMarker
    R map(@NotNullMarker Subject subject);
}
