/*
 * Contract with two separate no-argument notifications that implementers receive in turn.
 */
package app.core;

public interface Callback {
    void onFirst();
    void onSecond();
}
