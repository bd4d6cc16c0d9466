/*
 * Dialog that asks for a folder name, shows a live preview of the resulting path, and reports the
 * outcome to a NameInputListener. bindViews wires the views and the button handlers. onConfirm
 * checks the trimmed name, then appends it to the parent path, passes both to the listener and
 * dismisses. Cancel only notifies the listener. bindViews and onConfirm read the context, listener
 * and path that only the five-argument constructor sets, so that constructor must be used.
 */
package app.core;

import app.StoragePaths;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.videooo.musiceditorid.veditorplus.storepro.R;

public class CreateFolderDialog extends BaseDialog {

    private Context context;
    private NameInputListener listener;
    private TextView saveButton, pathPreview;
    private EditText nameInput;
    private int state;
    private String folderPath;

    private String initialName = null;
    private String initialPath = null;
    public CreateFolderDialog(Context context) {
        super(context);
    }
    private androidx.appcompat.app.AlertDialog dialog;
    private androidx.appcompat.app.AlertDialog.Builder dialogHolder;
    /**
     * parentPath is the path prefix; the typed name is appended to it with no separator inserted.
     */
    public CreateFolderDialog(Context context, NameInputListener listener, String initialName, String initialPath, String parentPath) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.initialName = initialName;
        this.initialPath = initialPath;
        folderPath = parentPath;

    }

    /**
     * Checks run in order, empty name first and then excluded keywords, and either failure leaves
     * the dialog open. Example: parentPath "/sdcard/Movies/" and input " Clips " give folderPath
     * "/sdcard/Movies/Clips".
     */
    private void onConfirm() {
        String file = nameInput.getText().toString().trim();
        if (file.isEmpty()) {
            listener.onNameEmpty();
            return;
        }
        if (StoragePaths.containsExcludedKeyword(file)){
            listener.onNameInvalid();
            return;
        }
        // folderPath is changed in place and from here on holds the full path that is passed to
        // the listener.
        folderPath+=file;
        listener.onNameEntered(file,folderPath);
        dismiss();
    }
    /**
     * Unlike onConfirm, this does not dismiss the dialog itself.
     */
    private void onCancel(){
        listener.onCancel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_save_create_folder;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        pathPreview = getView().findViewById(R.id.tv_preview);
        // The first preview shows a fixed folder name after the path, not initialName; the first
        // edit replaces it.
        pathPreview.setText(context.getString(R.string.foler_will_be_create) + ": "+ folderPath + "MusicVideoMaker");
        saveButton = getView().findViewById(R.id.save);
        saveButton.setText(context.getString(R.string.create_new_folder));
        nameInput = getView().findViewById(R.id.edt_name_file);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        nameInput.setText(initialName);
        // The cursor goes to the end of the prefilled name, so typing extends it.
        nameInput.setSelection(nameInput.getText().length());
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview uses the raw text, so leading or trailing spaces show here even
                // though onConfirm trims them.
                pathPreview.setText(context.getString(R.string.foler_will_be_create) + ": "+ folderPath + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        View.OnClickListener onClickListener = (v) -> this.onConfirm();
        getView().findViewById(R.id.btn_local_ok).setOnClickListener(onClickListener);
        getView().findViewById(R.id.btn_local_cancel).setOnClickListener(v -> this.onCancel());
        // Asks for the keyboard to show when the window opens; skipped when no window is attached.
        if(getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        setupDialog();
    }


}
