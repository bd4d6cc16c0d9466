/*
 * Read-only view of five yes-or-no states that a component reports.
 */
package app.core;

public interface EditorState {

    boolean isEnabled();

    boolean isEditable();

    boolean isVisible();

    boolean isChecked();

    boolean isTouchable();
}
