package app.core;

import io.reactivex.Observable;

/**
 * An Observable of untyped items, the base of {@link PublishSubject}.
 */
public abstract class Source extends Observable<Object> {
}
