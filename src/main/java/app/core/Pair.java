/*
 * Immutable, serializable two-value holder with value equality. equals and hashCode treat both
 * components null-safely. copy builds a new pair from both arguments, while copy$default takes a
 * component from the source pair wherever its mask bit is set.
 */
package app.core;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class Pair<A, B> implements Serializable {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final B getSecond() {
        return this.second;
    }

    public final A getFirst() {
        return this.first;
    }

    @Override
    @NotNull
    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }

    @NotNull
    public static Pair copy$default(Pair pair, Object first, Object second, int mask, Object marker) {
        // Bit 1 keeps the source first and bit 2 the source second, so mask 2 takes first from the
        // argument and second from pair.
        if ((mask & 1) != 0) {
            first = pair.first;
        }
        if ((mask & 2) != 0) {
            second = pair.second;
        }
        return pair.copy(first, second);
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal; otherwise other must be a Pair whose components match, with
        // null equal only to null.
        if (this != other && (!(other instanceof Pair) || !Intrinsics.areEqual(this.first, ((Pair) other).first) || !Intrinsics.areEqual(this.second, ((Pair) other).second))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        A a = this.first;
        // Null components hash as 0; a first hashing to 2 and a second hashing to 5 give 2 * 31 +
        // 5 = 67.
        int firstHash = (a != null ? a.hashCode() : 0) * 31;
        B b = this.second;
        return firstHash + (b != null ? b.hashCode() : 0);
    }

    public final B component2() {
        return this.second;
    }

    public final A component1() {
        return this.first;
    }

    @NotNull
    public final Pair<A, B> copy(A first, B second) {
        return new Pair<>(first, second);
    }
}
