/*
 * Extends PlaybackCallback with start, change and end events that each carry text.
 */
package app.core;

public interface TextListener extends PlaybackCallback {
    void onTextStart(String text);
    void onTextChange(String text);
    void onTextEnd(String text);
}
