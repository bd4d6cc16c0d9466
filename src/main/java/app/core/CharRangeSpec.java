/*
 * Builds the sequence of characters to pass through when moving from startChar to endChar, plus a
 * scroll direction. collectRange chooses the case: equal characters, a null source giving just the
 * two endpoints, or a slice of the source between both characters' positions. filterRange cuts
 * that slice.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Pair;
import kotlin.TuplesKt;

public class CharRangeSpec extends CharRangeBase {
    @NotNull
    @Override
    public Pair<List<Character>, ScrollDirection> collectRange(char startChar, char endChar, int nSourceChars, @Nullable Iterable<Character> source) {
        Pair<List<Character>, ScrollDirection> result;
        // Equal characters need no travel, so the result holds only that character, scrolling
        // down.
        if (startChar == endChar) {
            result = TuplesKt.to(CollectionFunctionsKt.singletonList(Character.valueOf(endChar)), ScrollDirection.SCROLL_DOWN);
        } else if (source == null) {
            result = TuplesKt.to(CollectionFunctionsKt.mutableListOfValues(new Character[]{Character.valueOf(startChar), Character.valueOf(endChar)}), ScrollDirection.SCROLL_DOWN);
        } else {
            int startIndex = CollectionFunctionsKt.indexOfElement(source, Character.valueOf(startChar));
            int endIndex = CollectionFunctionsKt.indexOfElement(source, Character.valueOf(endChar));
            // Example: with source a to f, 'b' to 'e' gives indices 1 and 4 and [b,c,d,e]
            // scrolling down, while 'e' to 'b' slices the same span and reverses it to [e,d,c,b]
            // scrolling up.
            result = startIndex < endIndex ?
                    TuplesKt.to(filterRange(source, startIndex, endIndex), ScrollDirection.SCROLL_DOWN) :
                    TuplesKt.to(CollectionFunctionsKt.reversedCopy(filterRange(source, endIndex, startIndex)), ScrollDirection.SCROLL_UP);
        }
        return result;
    }

    private <T> List<T> filterRange(@NotNull Iterable<? extends T> source, int startIndex, int endIndex) {
        List<T> destination = new ArrayList<>();
        int index = 0;

        for (T element : source) {
            int i = index++;
            // Keeps positions startIndex through endIndex inclusive while walking the whole
            // source; startIndex above endIndex yields an empty list.
            if (startIndex > i ? false : i <= endIndex) {
                destination.add(element);
            }
        }

        return destination;
    }
}
