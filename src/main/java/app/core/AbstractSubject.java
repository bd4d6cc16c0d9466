package app.core;

/**
 * Both a {@link StreamObserver} and a source that observers subscribe to.
 */
public abstract class AbstractSubject<T> implements StreamObserver<T> {

    public abstract boolean hasObservers();

    public abstract boolean hasThrowable();

    public abstract Throwable getThrowable();

    public abstract boolean hasComplete();

    protected abstract void subscribeActual(StreamObserver<? super T> observer);
}
