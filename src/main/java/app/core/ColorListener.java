package app.core;

/**
 * Told which text colour (ColorAdapter) or text pattern image (PatternAdapter, an asset path) was
 * tapped.
 */
public interface ColorListener {
    void onColorSelected(@androidx.annotation.ColorInt int color);

    void onPatternSelected(String path);
}
