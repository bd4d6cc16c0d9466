package app.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The crop ratios offered by the crop screen, in list order; the first, fit, is the crop
 * view's starting mode.
 */
public class RatioRepository {
    private static final List<RatioItem> RATIOS = Collections.unmodifiableList(Arrays.asList(
            new RatioItem("Fit", 0, 1, ""),
            new RatioItem("Free", 1000, 1, ""),
            new RatioItem("Circle", 100, 1, ""),
            new RatioItem("1:1", 1, 1, "Ins"),
            new RatioItem("4:5", 4, 5, "Ins"),
            new RatioItem("16:9", 16, 9, "Youtube"),
            new RatioItem("3:4", 3, 4, ""),
            new RatioItem("4:3", 4, 3, "Fb"),
            new RatioItem("2:3", 2, 3, ""),
            new RatioItem("3:2", 3, 2, ""),
            new RatioItem("9:16", 9, 16, ""),
            new RatioItem("2:1", 2, 1, "Twitter")));

    public static List<RatioItem> getRatios() {
        return RATIOS;
    }
}
