/*
 * A blocking wait dialog. Its window has no title and a transparent background, so only the
 * inflated layout with the please-wait text and the loading indicator shows.
 */
package com.ralviria.foldergallery.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralviria.foldergallery.custom.indicators.AVLoadingIndicatorView;
import com.videooo.musiceditorid.veditorplus.storepro.R;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * The class's simple name, usable as the tag when showing or looking up this dialog.
     */
    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before the window's content is set, so it runs here while
        // the dialog is being built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the key listener below, this leaves closing the dialog to the code that
        // shows it. Back and search key presses and outside taps are all consumed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK){
                    // Returning true marks the key as handled so the dialog never acts on it;
                    // every other key returns false and is processed as usual.
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; DialogFragment places the returned view into the
        // dialog's window itself.
        View view = inflater.inflate(R.layout.fragment_progress_dialog, null, false);
        TextView textView = view.findViewById(R.id.crop_tv);
        textView.setText(R.string.please_wait);
        AVLoadingIndicatorView loadingIndicatorView = view.findViewById(R.id.crop_loading);

        return view;
    }

}
