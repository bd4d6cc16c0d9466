/*
 * Immutable, serializable holder of three values of independent types. Two sets of getters return
 * the same fields, and copy builds a fresh instance. copy$default fills the values chosen by its
 * mask from an existing triple before calling copy. equals and hashCode treat null components as
 * ordinary values.
 */
package app.core;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class Triple<A, B, C> implements Serializable {
    private final A first;
    private final B second;
    private final C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public final C getThird() {
        return this.third;
    }

    public final A getA() {
        return this.first;
    }

    public final B getB() {
        return this.second;
    }

    public final C getC() {
        return this.third;
    }

    // Each bit of mask set means the corresponding value is taken from the given triple
    @NotNull
    public static Triple copy$default(Triple triple, Object first, Object second, Object third, int mask, Object marker) {
        // For example, mask 5 sets bits 1 and 4, so first and third come from the triple and
        // second from the argument. The marker is never read.
        Object newFirst = first;
        if ((mask & 1) != 0) {
            newFirst = triple.first;
        }
        Object newSecond = second;
        if ((mask & 2) != 0) {
            newSecond = triple.second;
        }
        Object newThird = third;
        if ((mask & 4) != 0) {
            newThird = triple.third;
        }
        return triple.copy(newFirst, newSecond, newThird);
    }

    @NotNull
    public final Triple<A, B, C> copy(A first, B second, C third) {
        return new Triple<>(first, second, third);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Triple) {
                Triple triple = (Triple) other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals, so
                // (null, 1, 2) equals another (null, 1, 2).
                if (Intrinsics.areEqual(this.first, triple.first) && Intrinsics.areEqual(this.second, triple.second) && Intrinsics.areEqual(this.third, triple.third)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        A first = this.first;
        // Computes (h1 × 31 + h2) × 31 + h3, with 0 for each null, so an all-null triple hashes to
        // 0.
        int result = (first != null ? first.hashCode() : 0) * 31;
        B second = this.second;
        int result2 = (result + (second != null ? second.hashCode() : 0)) * 31;
        C third = this.third;
        return result2 + (third != null ? third.hashCode() : 0);
    }

    @Override
    @NotNull
    public String toString() {
        return "(" + this.first + ", " + this.second + ", " + this.third + ")";
    }
}
