package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Base of the app's small form dialogs: inflates the subclass's layout into an AlertDialog. A
 * subclass either overrides getLayoutId() and bindViews(), ending with setupDialog(), and the
 * caller runs bindViews() before show(); or it overrides getLayoutResId() and onCreate(), ending
 * with finishSetup(), which the first show() runs. showDialog() shows the built dialog again.
 */
public abstract class BaseDialog {
    private final Context context;
    private View view;
    private AlertDialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
    }

    public int getLayoutId() {
        return 0;
    }

    public int getLayoutResId() {
        return getLayoutId();
    }

    /** Builds the view and the dialog from getLayoutId(); subclasses find their views after it. */
    public void bindViews() {
        build(getLayoutId());
    }

    /** Builds the view and the dialog from getLayoutResId(); subclasses find their views after it. */
    public void onCreate() {
        build(getLayoutResId());
    }

    private void build(int layoutId) {
        view = LayoutInflater.from(context).inflate(layoutId, null, false);
        dialog = new AlertDialog.Builder(context).setView(view).create();
    }

    /** Last step of bindViews(): the dialog closes only through its own buttons or Back. */
    public void setupDialog() {
        dialog.setCanceledOnTouchOutside(false);
    }

    /** Last step of onCreate(), the same as setupDialog(). */
    public void finishSetup() {
        setupDialog();
    }

    public View getView() {
        return view;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    /** Builds the dialog through onCreate() when nothing has built it yet, then shows it. */
    public void show() {
        if (dialog == null) {
            onCreate();
        }
        dialog.show();
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
