package app.core;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.videooo.musiceditorid.veditorplus.storepro.R;

/**
 * Asks whether to leave the photo editor; yes tells the listener to close it, no keeps editing.
 */
public class ConfirmExitFragment extends DialogFragment {

    public interface ConfirmExitListener {
        void closeEditor();
    }

    private ConfirmExitListener listener;

    public static ConfirmExitFragment newInstance(ConfirmExitListener listener) {
        ConfirmExitFragment fragment = new ConfirmExitFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener can't be saved: recreated by the system, the dialog closes.
        if (savedInstanceState != null && listener == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext(), R.style.MyDialogThemeWhite)
                .setMessage(R.string.edit_photo_exit_message)
                .setPositiveButton(R.string.edit_photo_yes, (dialog, which) -> {
                    if (listener != null) {
                        listener.closeEditor();
                    }
                })
                .setNegativeButton(R.string.edit_photo_no, null)
                .create();
    }
}
