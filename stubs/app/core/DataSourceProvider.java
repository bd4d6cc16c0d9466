package app.core;

/**
 * Compile-only stand-in for ExoPlayer's data sources; ExoPlayer is not bundled.
 */
public final class DataSourceProvider {
    private DataSourceProvider() {
    }

    /** Stand-in for a factory of data sources. */
    public interface DataSourceFactory {
    }
}
