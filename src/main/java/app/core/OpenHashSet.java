/*
 * Hash set using open addressing with linear probing over a power-of-two array, where null marks
 * an empty slot. add and remove hash a value's hashCode, mask the result to a home slot, then step
 * forward one slot at a time. rehash doubles the table once size reaches threshold. shiftBack
 * keeps probe chains unbroken after a removal, so lookups can stop at the first empty slot.
 */
package app.core;

import io.reactivex.internal.util.Pow2;

public final class OpenHashSet<T> {

    private static final int GOLDEN_RATIO = 0x9E3779B9;
    T[] table;
    int threshold;
    int mask;
    int size;
    final float loadFactor;

    public OpenHashSet() {this(16, 0.75F);}

    public OpenHashSet(int initialCapacity) {this(initialCapacity, 0.75F);}

    @SuppressWarnings("unchecked")
    public OpenHashSet(int initialCapacity, float loadFactor) {
        this.loadFactor = loadFactor;
        // Rounding to a power of two lets mask = capacity - 1 replace a modulo; the defaults give
        // 16 slots with a threshold of 12.
        int capacity = Pow2.roundToPowerOfTwo(initialCapacity);
        this.mask = capacity - 1;
        this.threshold = (int) (capacity * loadFactor);
        table = (T[]) new Object[capacity];
    }

    public boolean add(T v) {
        T[] tab = table;
        int mask = this.mask;
        // Null values cannot be stored, because hashCode is called on v and null already means an
        // empty slot.
        int pos = hash(v.hashCode()) & mask;
        T curr = tab[pos];
        if (curr != null) {
            if (curr.equals(v)) {
                return false;
            }
            for (;;) {
                pos = (pos + 1) & mask;
                curr = tab[pos];
                if (curr == null) {
                    break;
                }
                if (curr.equals(v)) {
                    return false;
                }
            }
        }
        table[pos] = v;
        // Growth happens after the insert: the 12th add at capacity 16 doubles the table to 32,
        // with a threshold of 24.
        if (++size >= threshold) {
            rehash();
        }
        return true;
    }

    public boolean remove(T v) {
        T[] tab = table;
        int mask = this.mask;
        int pos = hash(v.hashCode()) & mask;
        T curr = tab[pos];
        if (curr == null) {
            return false;
        }
        if (curr.equals(v)) {
            return shiftBack(pos, tab, mask);
        }
        for (;;) {
            pos = (pos + 1) & mask;
            curr = tab[pos];
            if (curr == null) {
                return false;
            }
            if (curr.equals(v)) {
                return shiftBack(pos, tab, mask);
            }
        }
    }

    @SuppressWarnings("unchecked")
    void rehash() {
        T[] tab = this.table;
        int capacity = tab.length;
        int newCapacity = capacity << 1;
        int mask = newCapacity - 1;
        Object[] newTable = new Object[newCapacity];
        // Scans the old array from its end and stops after size non-null entries, so size must
        // match the real count.
        for (int i = size - 1; i >= 0; i--) {
            while (tab[--capacity] == null) { }
            int idx = hash(tab[capacity].hashCode()) & mask;
            if (newTable[idx] != null) {
                do {
                    idx = (idx + 1) & mask;
                } while (newTable[idx] != null);
            }
            newTable[idx] = tab[capacity];
        }
        this.mask = mask;
        threshold = (int) (newCapacity * loadFactor);
        table = (T[]) newTable;
    }

    // Clears the slot at pos and moves following entries of the same probe chain back into it.
    boolean shiftBack(int pos, T[] tab, int mask) {
        size--;
        for (;;) {
            int last = pos;
            pos = (pos + 1) & mask;
            for (;;) {
                T curr = tab[pos];
                if (curr == null) {
                    tab[last] = null;
                    return true;
                }
                int slot = hash(curr.hashCode()) & mask;
                // The entry can move into the hole at last unless its home slot lies cyclically
                // within (last, pos]. Moving such an entry would place it before its home slot,
                // where probing could no longer reach it.
                if (last <= pos ? last >= slot || slot > pos : last >= slot && slot > pos) {
                    tab[last] = curr;
                    break;
                }
                pos = (pos + 1) & mask;
            }
        }
    }

    public int getSize() {
        return this.size;
    }

    /**
     * Returns the backing array itself, including null gaps, not a compacted copy.
     */
    public Object[] getTable() {
        return (Object[]) this.table;
    }

    static int hash(int h) {
        // Multiplying by the golden-ratio constant and folding the high half down spreads nearby
        // hash codes across the low bits that the mask keeps.
        h *= 0x9E3779B9;
        return h ^ (h >>> 16);
    }
}
