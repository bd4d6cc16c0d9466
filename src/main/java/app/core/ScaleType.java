/*
 * Lists six scaling modes; fromInt maps an int to one by ordinal.
 */
package app.core;

import androidx.annotation.NonNull;

public enum ScaleType {
    CENTER,
    CENTER_CROP,
    CENTER_INSIDE,
    FIT_CENTER,
    FIT_XY,
    NONE;

    @NonNull
    public static ScaleType fromInt(int num) {
        // Falls back to NONE: fromInt(2) is CENTER_INSIDE, but fromInt(6) or fromInt(-1) is NONE.
        if (num < 0 || num > NONE.ordinal()) {
            return NONE;
        }
        return values()[num];
    }
}
