/*
 * Turns one RxJava Observable stream into another with a different item type.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

public interface Transformer<Upstream, Downstream> {
    @NonNull
    Observable<Downstream> apply(@NonNull Observable<Upstream> observable);
}
