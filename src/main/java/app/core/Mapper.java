package app.core;

import io.reactivex.annotations.NonNull;
import io.reactivex.subjects.Subject;

/**
 * Maps a Subject to R; argument and result both carry NonNull.
 */
public interface Mapper<R> {
    @NonNull
    R map(@NonNull Subject subject);
}
