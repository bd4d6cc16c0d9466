package app.core;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.videooo.musiceditorid.veditorplus.storepro.R;

/**
 * Shows the finished picture before it is saved: save hands it to the listener to be written,
 * magazine opens it in a magazine frame first, cancel goes back to editing.
 */
public class SaveFragment extends DialogFragment implements View.OnClickListener {

    public interface SaveResultListener {
        void runFilterTask(Bitmap preview);

        void openFrameEditor(Bitmap bitmap);
    }

    private SaveResultListener listener;
    private Bitmap bitmap;

    public static SaveFragment newInstance(SaveResultListener listener, Bitmap bitmap) {
        SaveFragment fragment = new SaveFragment();
        fragment.listener = listener;
        fragment.bitmap = bitmap;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picture and listener can't be saved: recreated by the system, the dialog closes.
        if (savedInstanceState != null && listener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_mv, container, false);
        ((ImageView) view.findViewById(R.id.img_save_preview)).setImageBitmap(bitmap);
        view.findViewById(R.id.btn_save_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_save_magazine).setOnClickListener(this);
        view.findViewById(R.id.btn_save_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_save_confirm) {
            listener.runFilterTask(bitmap);
        } else if (v.getId() == R.id.btn_save_magazine) {
            listener.openFrameEditor(bitmap);
        }
    }
}
