package app.core;

/**
 * A marker with no members. Its meaning lies entirely in its annotations.
 */
@ExperimentalApi
@SinceVersion(version = "1.2")
public interface ExperimentalMarker {
}
