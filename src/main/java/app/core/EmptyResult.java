/*
 * Glide transition that never animates. transition returns false, which tells Glide's caller to
 * set the resource on the view directly. One shared instance serves every type R through unchecked
 * casts, and the factory returns that instance for any data source and first-load flag.
 */
package app.core;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class EmptyResult<R> implements Transition<R> {
    static final EmptyResult<?> EMPTY = new EmptyResult<>();
    private static final TransitionFactory<?> factory = new EmptyResult.EmptyResultFactory<>();

    public EmptyResult() {
    }

    public static <R> TransitionFactory<R> getFactory() {
        return (TransitionFactory<R>) factory;
    }

    public static <R> Transition<R> getEmpty() {
        return (Transition<R>) EMPTY;
    }

    @Override
    public boolean transition(Object current, Transition.ViewAdapter key) {
        return false;
    }

    public static class EmptyResultFactory<R> implements TransitionFactory<R> {
        public EmptyResultFactory() {
        }

        @Override
        public Transition<R> build(DataSource source, boolean isFirst) {
            return (Transition<R>) EmptyResult.EMPTY;
        }
    }
}
