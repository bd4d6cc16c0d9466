/*
 * Accessors for Kotlin property delegation that read and write map entries keyed by the property's
 * name. The three getters look the name up through MapsKt.getOrImplicitDefaultNullable and cast
 * the result to the caller's type; setVar stores a value under the same key. Every method here is
 * private and inline-only.
 */
package app.core;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import kotlin.Deprecated;
import kotlin.collections.MapsKt;
import kotlin.internal.HidesMembers;
import kotlin.internal.InlineOnly;
import kotlin.jvm.JvmName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public final class MapExtensionsKt {

    @JvmName(
            name = "getVar"
    )
    @InlineOnly
    private static final <V, V1 extends V> V1 getVar(@NotNull Map<? super String, ? extends V> $receiver, Object thisRef, KProperty<?> property) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        // The cast is unchecked, so a stored value of another type fails only where the caller
        // uses it; an absent key with no withDefault default makes the lookup throw
        // NoSuchElementException.
        return (V1) MapsKt.getOrImplicitDefaultNullable($receiver, property.getName());
    }

    @InlineOnly
    private static final <V, V1 extends V> V1 getVarReified(@NotNull Map<? super String, ? extends V> $receiver, Object thisRef, KProperty<?> property) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        // Same lookup and unchecked cast as getVar.
        return (V1) MapsKt.getOrImplicitDefaultNullable($receiver, property.getName());
    }

    @Deprecated(
            message = "Use getValue() with two type parameters instead"
    )
    @JvmName(
            name = "getVarContravariant"
    )
    @InlineOnly
    @HidesMembers
    private static final <V> V getVarContravariant(@NotNull Map<? super String, ? super V> $receiver, Object thisRef, KProperty<?> property) {
        // The value type is bounded only from below here, so the returned value is typed solely by
        // the cast.
        return (V) MapsKt.getOrImplicitDefaultNullable($receiver, property.getName());
    }

    @InlineOnly
    private static final <V> void setVar(@NotNull Map<? super String, ? super V> $receiver, Object thisRef, KProperty<?> property, V value) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        // Putting under the property name replaces any earlier value for that key.
        $receiver.put(property.getName(), value);
    }
}
