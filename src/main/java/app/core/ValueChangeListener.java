/*
 * Callback for a changed value, given as a float, an int or an AudioProfile.
 */
package app.core;

public interface ValueChangeListener {
    void onFloatChanged(float v);

    void onIntChanged(int v);

    void onItemChanged(AudioProfile profile);
}
