/*
 * Asks the user for a file name when saving. onCreate binds the views, fills the field with the
 * suggested name fully selected, asks for the soft keyboard, and wires OK, Cancel and the folder
 * icon. The OK and Cancel results go to the NameInputListener owner. The folder icon goes to the
 * SaveClickListener. setMessage only works after onCreate has bound messageText.
 */
package app.core;

import app.StoragePaths;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.videooo.musiceditorid.veditorplus.storepro.R;

public class SaveAsDialog extends BaseDialog implements View.OnClickListener {
    private EditText nameEditText;
    private Context context;
    private NameInputListener owner;
    private TextView messageText;
    private String defaultName = null;
    private String defaultPath = null;
    private SaveClickListener listener;
    private int requestCode;
    private TextView titleText;
    private androidx.appcompat.app.AlertDialog dialog;
    private androidx.appcompat.app.AlertDialog.Builder callback;

    public SaveAsDialog(Context context, NameInputListener owner, String savingFileName, SaveClickListener listener) {
        super(context);
        this.context = context;
        this.owner = owner;
        this.defaultName = savingFileName;
        this.defaultPath = defaultPath;
        this.listener = listener;
    }

    /**
     * The dialog closes first. An empty name calls onNameEmpty, a name with an illegal character
     * calls onNameInvalid and nothing is saved, and otherwise onNameEntered gets the trimmed name
     * in both arguments.
     */
    private void onOkClicked() {
        dismiss();
        String name = nameEditText.getText().toString().trim();
        // After trim, an input made only of spaces counts as empty.
        if (!name.isEmpty() && !name.matches("")) {
            if (StoragePaths.containsExcludedKeyword(name)) {
                owner.onNameInvalid();
                return;
            }
            owner.onNameEntered(nameEditText.getText().toString().trim(), nameEditText.getText().toString().trim());
        } else {
            owner.onNameEmpty();
        }

    }


    public boolean isShowing() {
        // Reports whether the dialog from BaseDialog is currently on screen.
        if (getDialog().isShowing()) {
            return true;
        }
        return false;
    }

    private void onCancelClicked() {
        // The owner is told about a cancel, but this method does not dismiss the dialog itself.
        owner.onCancel();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_save_merger;
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getView().findViewById(R.id.iv_folder).setOnClickListener(this);
        messageText = getView().findViewById(R.id.tv_local_save);
        nameEditText = getView().findViewById(R.id.edt_name_file);
        nameEditText.setText(defaultName);
        // The cursor is moved to the end twice and then selectAll runs last, so the whole
        // suggested name is selected and typing replaces it.
        nameEditText.setSelection(nameEditText.getText().length());
        nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEditText.setSelection(nameEditText.getText().toString().length());
        nameEditText.selectAll();
        getView().findViewById(R.id.btn_local_ok).setOnClickListener(view -> onOkClicked());
        getView().findViewById(R.id.btn_local_cancel).setOnClickListener(view -> onCancelClicked());
        // The window can be null. The keyboard is requested only when a window exists.
        if (getDialog().getWindow()!=null){
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        finishSetup();
    }

    @Override
    public void onClick(View v) {
        // Only the folder icon registers this listener, because OK and Cancel use their own
        // lambdas.
        listener.onSaveClicked();
    }

    public interface SaveClickListener {
        void onSaveClicked();
    }
}
