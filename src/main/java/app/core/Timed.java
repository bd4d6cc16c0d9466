/*
 * Immutable holder that pairs a value with a time and its TimeUnit. Equality and hashing use all
 * three fields, and convertTime gives the time in another unit.
 */
package app.core;

import java.util.concurrent.TimeUnit;

import io.reactivex.annotations.NonNull;
import io.reactivex.internal.functions.ObjectHelper;

public final class Timed<T> {
  final T value;
  final long time;
  final TimeUnit unit;

  public Timed(@NonNull T value, long time, @NonNull TimeUnit unit) {
    this.value = value;
    this.time = time;
    // Only the unit is checked. A null unit throws NullPointerException, while a null value is
    // tolerated by equals and hashCode.
    this.unit = ObjectHelper.requireNonNull(unit, "unit is null");
  }

  @NonNull
  public T getValue() {
    return value;
  }

  public long getTime() {
    return time;
  }

  @NonNull
  public TimeUnit getUnit() {
    return unit;
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof Timed) {
      Timed<?> o = (Timed<?>) other;
      return ObjectHelper.equals(value, o.value)
          && time == o.time
          && ObjectHelper.equals(unit, o.unit);
    }
    return false;
  }

  @Override
  public int hashCode() {
    T v = value;
    int hash = v != null ? v.hashCode() : 0;
    long time = this.time;
    hash = hash * 31 + (int) (time ^ (time >>> 31));
    hash = hash * 31 + unit.hashCode();
    return hash;
  }

  @Override
  public String toString() {
    return "Timed["
        + "time="
        + time
        + ", unit="
        + unit
        + ", value="
        + value
        + "]";
  }

  public long convertTime(@NonNull TimeUnit unit) {
    // TimeUnit.convert truncates, so a time of 1500 milliseconds converted to SECONDS gives 1.
    return unit.convert(time, this.unit);
  }
}
