package app.core;

/**
 * The crop screen's helper object. The screen makes one and calls nothing on it, so it has no
 * members.
 */
public class CropHelper {
}
