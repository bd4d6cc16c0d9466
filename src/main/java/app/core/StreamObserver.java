/*
 * Mirrors RxJava observer callbacks for subscription, items, error and completion, with non-null
 * arguments.
 */
package app.core;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public interface StreamObserver<T> {
    void onSubscribe(@NonNull Disposable d);

    void onNext(@NonNull T t);

    void onError(@NonNull Throwable e);

    void onComplete();
}
