package app.core;

import java.util.List;

import kotlin.Pair;

/**
 * Works out the characters to pass through when one character changes into another, and the
 * direction to scroll them.
 */
public abstract class CharRangeBase {
    public abstract Pair<List<Character>, ScrollDirection> collectRange(char startChar,
            char endChar, int nSourceChars, Iterable<Character> source);
}
