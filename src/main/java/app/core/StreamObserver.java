package app.core;

/**
 * onNext and onError take non-null arguments, while onComplete takes none.
 */
public interface StreamObserver<T> {
    void onSubscribe(@NonNullable DisposableHandle d);

    void onNext(@NonNullable T t);

    void onError(@NonNullable Throwable e);

    void onComplete();
}
