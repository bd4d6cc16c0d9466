package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.videooo.musiceditorid.veditorplus.storepro.R;

/**
 * The list of actions offered on a long press of a saved video or photo: rename, details,
 * share, open and delete. A tap runs the action on the listener and closes the list.
 */
public class ActionDialog {

    private final AlertDialog dialog;

    public ActionDialog(Context context, ActionListener listener) {
        CharSequence[] labels = {
                context.getString(R.string.rename),
                context.getString(R.string.detail),
                context.getString(R.string.share),
                context.getString(R.string.open),
                context.getString(R.string.delete)
        };
        dialog = new AlertDialog.Builder(context)
                .setItems(labels, (d, which) -> {
                    switch (which) {
                        case 0:
                            listener.onRename();
                            break;
                        case 1:
                            listener.onDetails();
                            break;
                        case 2:
                            listener.onShare();
                            break;
                        case 3:
                            listener.onOpen();
                            break;
                        default:
                            listener.onDelete();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** The actions of the list, in its order. */
    public interface ActionListener {
        void onRename();

        void onDetails();

        void onShare();

        /** Opens the file in another app. */
        void onOpen();

        void onDelete();
    }
}
