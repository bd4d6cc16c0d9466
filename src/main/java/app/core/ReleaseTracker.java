/*
 * Guards an object against use after release. The owner calls setReleased(true), and after that
 * every ensureNotReleased throws IllegalStateException until the flag is cleared. create can
 * return a plain flag tracker or one that records a stack trace at release and attaches it as the
 * exception's cause. ENABLED is false, so create always returns the plain flag tracker.
 */
package app.core;

public abstract class ReleaseTracker {

    private static final boolean ENABLED = false;

    /**
     * The private constructor limits subclasses to the nested ones.
     */
    private ReleaseTracker() {
    }

    @androidx.annotation.NonNull
    public static ReleaseTracker create() {
        if (ENABLED) {
            return new DebugReleaseTracker();
        } else {
            return new SimpleReleaseTracker();
        }
    }

    public abstract void ensureNotReleased();

    abstract void setReleased(boolean released);

    private static class SimpleReleaseTracker extends ReleaseTracker {

        /**
         * Volatile, so a release on one thread is seen by checks on other threads.
         */
        private volatile boolean released;

        @Override
        public void ensureNotReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }
    }

    private static class DebugReleaseTracker extends ReleaseTracker {

        /**
         * Created inside setReleased, so its stack trace shows the call that released the object.
         * Null means not released.
         */
        private volatile RuntimeException releaseStack;

        @Override
        public void ensureNotReleased() {
            if (releaseStack != null) {
                IllegalStateException ex = new IllegalStateException("Already released", releaseStack);
                throw ex;
            }
        }

        @Override
        void setReleased(boolean released) {
            if (released) {
                releaseStack = new RuntimeException("Released");
            } else {
                releaseStack = null;
            }
        }
    }
}
