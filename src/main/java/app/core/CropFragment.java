/*
 * Shows a bitmap in a crop view and returns the cropped result through a callback. newInstance
 * stores the bitmap and callback in fields, onViewCreated loads the bitmap and builds a horizontal
 * ratio strip, and onRatioSelected turns the chosen entry into a crop mode. The done button passes
 * the cropped bitmap to the callback and then pops the back stack, while exit only pops. Static
 * helpers build a timestamped file path and insert a MediaStore row describing it. A progress
 * dialog is added and removed by a shared tag.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;
import com.ralviria.foldergallery.fragment.BaseFragment;
import com.ralviria.foldergallery.fragment.ProgressDialogFragment;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropFragment extends BaseFragment implements View.OnClickListener, RatioCropAdapter.RatioSelectListener {
    /**
     * Receives the cropped bitmap once, when the done button is pressed, just before the fragment
     * pops itself.
     */
    public static interface CropCallback {
        public void onCropped(Bitmap bitmap);
    }

    /**
     * Set only by newInstance and never written to the saved state, so it is null after the
     * fragment is recreated.
     */
    private CropCallback callback;
    // Views
    private CropImageView cropView;
    private AdView adView;
    private RecyclerView ratioList;
    private Bitmap sourceBitmap;
    private RatioCropAdapter ratioAdapter;
    /**
     * Static, so every instance shares it; it is the strip's initial selection, and nothing in
     * this class changes it.
     */
    public static int ratioIndex = 0;
    /**
     * Relies on initViews having already found ratioList; otherwise setLayoutManager would be
     * called on null.
     */
    private void setupRatioList() {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        ratioList.setLayoutManager(layoutManager);

        ratioAdapter = new RatioCropAdapter(getActivity(), RatioRepository.getRatios(),
                ratioList, ratioIndex)
                .setOnRatioSelectListener(this);
        ratioList.setAdapter(ratioAdapter);
    }
    private static final String PROGRESS_DIALOG_TAG = "ProgressDialog";

    /**
     * Returns "" when external storage or the created folder is not writable. The result of mkdirs
     * is ignored, so a failed creation also ends in "" through the final canWrite check.
     */
    public static String getSaveDirectory() {
        File root = Environment.getExternalStorageDirectory();

        File dir;
        if (root.canWrite()) {
            dir = new File(root.getPath() + "/simplecropview");
        } else {
            dir = null;
        }
        // Create the storage directory if it does not exist
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return (dir == null) ? "" : (dir.canWrite() ? dir.getPath() : "");
    }


    /**
     * The bitmap and callback are kept in fields rather than in an arguments Bundle, which is why
     * a recreated instance has neither.
     */
    public static CropFragment newInstance(Bitmap bitmap, CropCallback callback) {
        CropFragment fragment = new CropFragment();
        fragment.callback = callback;
        fragment.sourceBitmap = bitmap;
        return fragment;
    }
    // Instance variables
    private CropHelper helper = new CropHelper();

    // SaveStates SaveState
    private RectF savedFrameRect = null;
    private static final String FRAME_RECT_KEY = "FrameRect";
    private Uri savedUri = null;
    /**
     * Only this format reaches saveToGallery, so saved entries get the png extension and the
     * image/png MIME type.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    @Override
    public void onRatioSelected(int position) {
        // Ratio values 0, 100 and 1000 are markers for fit, circle and free modes, so no real
        // ratio can use them. Any other value goes to setCustomRatio with the height, both cast to int:
        // 4.0 and 3.0 become 4 and 3, while 1.5 would become 1.
        if (RatioRepository.getRatios().get(position).getRatio() == 0) {
            cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
        }
        else if(RatioRepository.getRatios().get(position).getRatio() == 100) {
            cropView.setCropMode(CropImageView.CropMode.CIRCLE);
        }
        else if(RatioRepository.getRatios().get(position).getRatio() == 1000){
            cropView.setCropMode(CropImageView.CropMode.FREE);
        }
        else {
            cropView.setCustomRatio((int) RatioRepository.getRatios().get(position).getRatio(),
                    (int) RatioRepository.getRatios().get(position).getHeight());
        }
    }

    // Views
    @Override
    public void initViews() {
       cropView = getView().findViewById(R.id.cropImageView);
        ratioList = getView().findViewById(R.id.recycler_ratio);
        getView().findViewById(R.id.btn_crop_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_crop_done).setOnClickListener(this);

    }



    public void showProgress() {
        ProgressDialogFragment fragment = ProgressDialogFragment.newInstance();
        getFragmentManager().beginTransaction()
                .add(fragment, PROGRESS_DIALOG_TAG)
                .commit();
    }

    public void dismissProgress() {
        // Committing a transaction after the state has been saved throws IllegalStateException, so
        // removal is skipped unless the fragment is resumed.
        if (!isResumed()) return;
        FragmentManager manager = getFragmentManager();
        if (manager == null) return;
        ProgressDialogFragment fragment = (ProgressDialogFragment) manager.findFragmentByTag(PROGRESS_DIALOG_TAG);
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    public Uri saveToGallery() {
        return insertImageToMediaStore(getContext(), compressFormat);
    }

    // OnClickListener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_crop_done:
                // With no callback, done behaves like exit and only closes the screen.
                if (callback != null)
                    callback.onCropped(cropView.getCroppedBitmap());
                getActivity().getSupportFragmentManager().popBackStack();

                break;
            case R.id.btn_crop_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    // Override Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop_mv, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the crop rectangle in image coordinates; onViewCreated reads it back into
        // savedFrameRect.
        outState.putParcelable(FRAME_RECT_KEY, cropView.getActualCropRect());
    }


    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            savedFrameRect = savedInstanceState.getParcelable(FRAME_RECT_KEY);
        }
        // The photo and the callback live only in memory, so a recreated crop screen closes itself.
        if (savedInstanceState != null && sourceBitmap == null) {
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        // This runs only on a first creation, or when the bitmap field survived, because the early
        // return above handles the lost-bitmap case.
        cropView.setImageBitmap(sourceBitmap);

        setupRatioList();
    }

    @Override
    public void popBackStackSafely() {

    }

    /**
     * Only JPEG gets "jpeg"; PNG and every other format fall through to "png".
     */
    public static String extensionOf(Bitmap.CompressFormat format) {
        switch (format) {
            case JPEG:
                return "jpeg";
            case PNG:
            default:
                return "png";
        }
    }

    public static Uri insertImageToMediaStore(Context context, Bitmap.CompressFormat format) {
        long dateTaken = System.currentTimeMillis();
        Date dateTime = new Date(dateTaken);
        // Two saves within the same second produce the same stamp and therefore the same file
        // name.
        String timeStampLocal = new SimpleDateFormat("yyyyMMdd_HHmmss").format(dateTime);
        String directory = getSaveDirectory();
        String filename = "scv"+timeStampLocal+"."+extensionOf(format);
        // When getSaveDirectory returns "", this becomes "/scv<stamp>.png", a path at the
        // filesystem root.
        String mFilePath = directory + "/"+filename;
        File mFile = new File(mFilePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, timeStampLocal);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/"+extensionOf(format));
        values.put(MediaStore.Images.Media.DATA, mFilePath);
        // MediaStore date columns hold seconds, so milliseconds are divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateTaken / 1000);

        // SIZE is filled in only if a file already exists at the path; otherwise the row is
        // inserted without it.
        if (mFile.exists()) {
            values.put(MediaStore.Images.Media.SIZE, mFile.length());
        }

        ContentResolver resolver = context.getContentResolver();
        // Returns the new row's Uri, or null if the provider refuses the insert; either value is
        // logged and returned as is.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        AppLog.log("SaveUri = "+uri);
        return uri;
    }
}
