/*
 * Text entry screen with a single-line field. initViews binds the field and buttons, fills in the
 * starting text when asked, and raises the keyboard. Save requests a back-stack pop and then
 * passes the typed text and the prefill flag to the listener, while close only pops. After any
 * click the keyboard is hidden. The listener and starting text are held only in fields set by
 * newInstance.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralviria.foldergallery.fragment.BaseFragment;
import com.videooo.musiceditorid.veditorplus.storepro.R;

public class InputTextFragment extends BaseFragment implements View.OnClickListener {

    public interface OnTextSavedListener {
        void onTextSaved(String text, boolean prefilled);
    }

    private EditText inputField;
    private OnTextSavedListener listener;
    private String initialText;
    private boolean prefillText;

    private void bindClickListeners() {
        // getView must be non-null here, so this works only once the view exists.
        getView().findViewById(R.id.btn_close_input).setOnClickListener(this);
        getView().findViewById(R.id.btn_save_input).setOnClickListener(this);
    }

    private void bindViews() {
        inputField = getView().findViewById(R.id.txt_input);
    }

    /**
     * The arguments live only in fields, not in a Bundle. A fragment rebuilt by the system has no
     * listener and closes itself in onViewCreated.
     */
    public static InputTextFragment newInstance(OnTextSavedListener listener, String initialText, boolean prefillText) {
        InputTextFragment fragment = new InputTextFragment();
        fragment.listener = listener;
        fragment.initialText = initialText;
        fragment.prefillText = prefillText;
        return fragment;
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which hideKeyboard does
        // after each click.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void initViews() {
        bindViews();
        bindClickListeners();
        // Without the flag the field starts empty, even when initialText is set.
        if (prefillText) inputField.setText(initialText);
        inputField.setSingleLine();
        inputField.requestFocus();
        showKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_input:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_save_input:
                // With no listener, a save click only hides the keyboard and the screen stays
                // open.
                if (listener != null) {
                    // The pop is only requested here and runs asynchronously, so the field can
                    // still be read for the callback below.
                    requireActivity().getSupportFragmentManager().popBackStack();
                    listener.onTextSaved(inputField.getText().toString(), prefillText);
                }
                break;
        }
        // Runs for both buttons and for any other id.
        hideKeyboard(inputField);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_text_sticker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener lives only in memory, so a recreated input screen closes itself.
        if (savedInstanceState != null && listener == null) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    private void hideKeyboard(EditText editText) {
        // The null guard lets this run even if bindViews never assigned the field.
        if (editText == null) {
            return;
        }
        if (editText.isFocused()) {
            editText.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void popBackStackSafely() {

    }

}
