/*
 * Bottom sheet that tells the user there is no internet connection: setupDialog inflates its
 * layout without a parent, joins two string resources into one message with a period and a space
 * between them, and makes the OK button dismiss the dialog.
 */
package com.ralviria.foldergallery.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.videooo.musiceditorid.veditorplus.storepro.R;

public class NoInternetDialogFragment extends BottomSheetDialogFragment {
    public static NoInternetDialogFragment newInstance() {
        return new NoInternetDialogFragment();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = requireActivity().getLayoutInflater().inflate(
                R.layout.dialog_no_internet_connection, null);
        TextView msg = contentView.findViewById(R.id.text_message);
        msg.setText(getString(R.string.no_internet_connection)
                + ". " + getString(R.string.msg_no_internet_connection_2));
        contentView.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setContentView(contentView);
    }
}
