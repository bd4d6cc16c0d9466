/*
 * Shows an alert dialog with a title, an OK button and a vertical list of ItemModel rows. The
 * Builder collects the context, list, item listener, title and OK handler and passes them to the
 * private constructor, which builds the dialog and wires up the list. show and dismiss then act on
 * that dialog, and tapping a row reports its position and closes the dialog.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.foldergallery.model.ItemModel;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.List;

public class PremiumDialog {

    public interface OnCloseListener {
        void onClose();
    }

    public void show() {
        dialog.show();
    }

    private AlertDialog dialog;

    private PremiumDialog(Context context, int index, List<ItemModel> photos, ItemAdapter.ItemClickListener itemListener, String title, DialogInterface.OnClickListener clickListener) {
        // Inflated with no parent because setView on the AlertDialog builder attaches the view.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_premium, null);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, clickListener)
                .create();
        // The lambda reads the dialog field only when a row is tapped, and by then the field has
        // been assigned just above.
        ItemAdapter adapter = new ItemAdapter(photos, position -> {
            itemListener.onItemClick(position);
            dialog.dismiss();
        }, context);

        RecyclerView rvItems = dialogView.findViewById(R.id.rv_items);
        rvItems.setLayoutManager(new LinearLayoutManager(context));
        rvItems.setAdapter(adapter);

    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private PremiumDialog.OnCloseListener dismissListener;
        private int index;
        private List<ItemModel> photos;
        private ItemAdapter.ItemClickListener itemListener;
        private Context context;
        private String title;
        private DialogInterface.OnClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        /**
         * Every row tap calls this listener without a null check, so it must be set here before
         * build.
         */
        public Builder setPhotos(List<ItemModel> photos, ItemAdapter.ItemClickListener listener) {
            this.photos = photos;
            this.itemListener = listener;
            return this;
        }

        public Builder setTitle(String title, DialogInterface.OnClickListener clickListener) {
            this.title = title;
            this.clickListener = clickListener;
            return this;
        }

        public PremiumDialog build() {
            return new PremiumDialog(context, index, photos, itemListener, title, clickListener);
        }
    }
}
