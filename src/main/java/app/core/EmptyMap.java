/*
 * Immutable map with no entries, used through the single INSTANCE. Each mutating Map method throws
 * UnsupportedOperationException, while queries answer as for an empty map: get gives null, size 0,
 * containsKey false, and keySet, values and entrySet return Kotlin's empty set and list. The final
 * Map methods forward to helpers such as getValueOrNull, getSize and emptyKeys, so each answer
 * lives in one place.
 */
package app.core;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

final class EmptyMap implements Map, Serializable, KMappedMarker {
    public static final EmptyMap INSTANCE = new EmptyMap();
    private static final long serialVersionUID = 8246714829545688274L;

    private EmptyMap() {
    }

    @Override // java.util.Map
    public Object put(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.Map
    public void putAll(Map from) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.Map
    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.Map
    public Object remove(Object key) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public int getSize() {
        return 0;
    }

    @Override // java.util.Map
    public final Object get(Object key) {
        return getValueOrNull(key);
    }

    @Override // java.util.Map
    public final int size() {
        return getSize();
    }

    @Override // java.util.Map
    public final Set<Object> keySet() {
        return emptyKeys();
    }

    @Override // java.util.Map
    public final Collection values() {
        return emptyValues();
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Equal to any empty Map of any class, so the map equals contract holds in both
        // directions.
        return (other instanceof Map) && ((Map) other).isEmpty();
    }

    @Override
    public int hashCode() {
        // 0 fits the Map contract, where the hash is the sum of the entry hashes and there are no
        // entries.
        return 0;
    }

    @Override // java.util.Map
    public boolean isEmpty() {
        return true;
    }

    @Override
    @NotNull
    public String toString() {
        return "{}";
    }

    /**
     * Deserialization would otherwise create a second instance, so returning INSTANCE keeps the
     * map a singleton.
     */
    private final Object readResolve() {
        return INSTANCE;
    }

    @Nullable
    public Void getValueOrNull(@Nullable Object key) {
        return null;
    }

    /**
     * The Void parameter makes this an overload rather than an override, so calls through the Map
     * interface use Map's default getOrDefault.
     */
    public Void getOrDefault(Object key, Void defaultValue) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public boolean containsNull(@NotNull Void value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        return false;
    }

    @Override // java.util.Map
    public boolean containsKey(@Nullable Object key) {
        return false;
    }

    @NotNull
    public Set<Map.Entry> emptyEntries() {
        return EmptySet.INSTANCE;
    }

    @NotNull
    public Collection emptyValues() {
        return EmptyList.INSTANCE;
    }

    @NotNull
    public Set<Object> emptyKeys() {
        return EmptySet.INSTANCE;
    }

    @Override // java.util.Map
    public final boolean containsValue(Object value) {
        // Void has no instances and null fails instanceof, so the result is false for every value.
        return (value instanceof Void) ? containsNull((Void) value) : false;
    }

    @Override // java.util.Map
    public final Set<Map.Entry> entrySet() {
        return emptyEntries();
    }
}
