package app.core;

/**
 * Told the colour that ColorPickerFragment now shows.
 */
public interface OnColorChangeListener {
    void onColorChanged(int color);
}
