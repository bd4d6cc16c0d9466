/*
 * Routes entrySet, keySet, values and size through overridable ...Internal hooks, so subclasses
 * change behaviour by overriding the hooks. The public methods are final. A subclass must supply
 * entrySetInternal and put. The key, value and size hooks fall back to AbstractMap's defaults,
 * which are all computed from entrySet.
 */
package app.core;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.markers.KMutableMap;

@SinceKotlin(version = "1.1")
public abstract class AbstractStringMap<K, V> extends AbstractMap<K, V> implements Map<K, V>, KMutableMap {

    protected AbstractStringMap() {
    }

    abstract public Set entrySetInternal();

    @Nullable
    @Override
    abstract public V put(K key, V value);

    public Set keySetInternal() {
        return super.keySet();
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        return entrySetInternal();
    }

    public Collection valuesInternal() {
        return super.values();
    }

    @Override
    public final Set<K> keySet() {
        return keySetInternal();
    }

    public int sizeInternal() {
        // AbstractMap counts the entries of entrySet, so this size is whatever entrySetInternal
        // returns.
        return super.size();
    }

    @Override
    public final int size() {
        return sizeInternal();
    }

    @Override
    public final Collection<V> values() {
        return valuesInternal();
    }
}
