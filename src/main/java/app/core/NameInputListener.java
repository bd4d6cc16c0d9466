package app.core;

/**
 * Outcome of a name dialog (SaveAsDialog, CreateFolderDialog): cancelled, a name accepted, an
 * empty name, or a name with a character that may not stand in a file name.
 */
public interface NameInputListener {

    void onCancel();

    void onNameEntered(String name, String path);

    void onNameEmpty();

    void onNameInvalid();
}
