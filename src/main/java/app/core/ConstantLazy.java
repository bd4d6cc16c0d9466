/*
 * Holds a value fixed at construction and returns it through the Lazy interface, so it always
 * reports itself initialized and prints as that value.
 */
package app.core;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public final class ConstantLazy<T> implements Lazy<T>, Serializable {

  public ConstantLazy(T value) {
    this.value = value;
  }

  private final T value;

  @Override
  public T getValue() {
    return value;
  }

  @NotNull
  @Override
  public String toString() {
    return String.valueOf(getValue());
  }

  @Override
  public boolean isInitialized() {
    return true;
  }
}
