/*
 * Wraps an array as a fixed-size List backed by that array.
 */
package app.core;

import java.util.Arrays;
import java.util.List;

class ListUtils {
    static <T> List<T> toList(T[] items) {
        return Arrays.asList(items);
    }
}
