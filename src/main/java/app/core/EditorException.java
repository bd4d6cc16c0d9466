/*
 * Unchecked exception for the editor with the four usual constructors: none, a message, a message
 * and cause, or a cause alone.
 */
package app.core;

import org.jetbrains.annotations.Nullable;

public final class EditorException extends RuntimeException {
  public EditorException() {
    super();
  }

  public EditorException(@Nullable String message) {
    super(message);
  }

  public EditorException(@Nullable String message, @Nullable Throwable cause) {
    super(message, cause);
  }

  public EditorException(@Nullable Throwable cause) {
    super(cause);
  }
}
