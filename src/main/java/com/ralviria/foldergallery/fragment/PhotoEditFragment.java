/*
 * Edits one bitmap with crop, quarter turns and mirrors, then hands the full-size result to an
 * OnEditSaveListener. The bitmap comes from newInstance, or is decoded from the "crop_image" path
 * in the arguments by loadImage, which replaces the passed one. Each rotate or mirror replaces the
 * bitmap field with a transformed copy and shows a copy scaled to the screen width, while
 * rotationAngle tracks the turns and travels with the bitmap on save. Cropping goes through
 * CropFragment, which returns the result through onCropped. Views are bound in onViewCreated
 * before the ad and image load, because loadImage writes into the bound image view.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.ByteArrayOutputStream;

import app.core.BitmapDecoder;
import app.core.BitmapUtils;
import app.core.CropFragment;
import app.core.MediaUtils;

public class PhotoEditFragment extends BaseFragment implements View.OnClickListener, CropFragment.CropCallback {

    private int tempCounter;
    private ImageView editImageView, cropIcon, rotateLeftIcon, rotateRightIcon, flipRightIcon, flipTopIcon;
    private String imagePath, outputPath, tempPath;
    private DisplayMetrics displayMetrics;
    private Bitmap bitmap;
    /**
     * Identity between edits: each rotate or flip is baked into `bitmap` at once, so crop and save
     * apply nothing more.
     */
    private Matrix matrix = new Matrix();
    private static final String cropTag = "SampleCropImage";

    /**
     * Running total in degrees, not wrapped: three right turns give 270 and four give 360.
     */
    private float rotationAngle = 0;
    private OnEditSaveListener saveListener;
    /**
     * Created with the fragment and bound to that thread's looper; it only resets the pressed
     * icons 100 ms later.
     */
    private Handler handler = new Handler();
    private AdView adView;

    /**
     * onSave gets the edited full-size bitmap and the rotationAngle total.
     */
    public interface OnEditSaveListener {
        void onSave(Bitmap b, float angle);

    }

    /**
     * Turns 90 degrees clockwise about the centre; the filtered copy swaps the sides, so 400x300
     * becomes 300x400.
     */
    private void rotateRight() {
        matrix = new Matrix();
        matrix.postRotate(90,
                bitmap.getWidth() / 2, bitmap.getHeight() / 2);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        // Screen width is passed as both bounds for the preview, so only the shown copy is scaled
        // and the full-size bitmap keeps its pixels.
        int screenWidth = MediaUtils.getScreenSize(getActivity())[0];

        Bitmap preview = BitmapUtils.scaleBitmap(bitmap,
                screenWidth, screenWidth);

        editImageView.setImageBitmap(preview);
        matrix = new Matrix();
        matrix.set(matrix);
    }

    private void bindViews() {
        editImageView = (ImageView) getView().findViewById(R.id.img_edit);
        cropIcon = (ImageView) getView()
                .findViewById(R.id.img_edit_crop);
        rotateLeftIcon = (ImageView) getView()
                .findViewById(R.id.img_edit_rotateL);
        rotateRightIcon = (ImageView) getView()
                .findViewById(R.id.img_edit_rotateR);
        flipRightIcon = (ImageView) getView()
                .findViewById(R.id.img_edit_flipR);
        flipTopIcon = (ImageView) getView()
                .findViewById(R.id.img_edit_flipT);
        getView().findViewById(R.id.btn_crop).setOnClickListener(this);
        getView().findViewById(R.id.btn_rotate_left).setOnClickListener(this);
        getView().findViewById(R.id.btn_rotate_right).setOnClickListener(this);
        getView().findViewById(R.id.btn_flip_left).setOnClickListener(this);
        getView().findViewById(R.id.btn_flip_top).setOnClickListener(this);
        getView().findViewById(R.id.btn_edit_exit).setOnClickListener(this);
        getView().findViewById(R.id.btn_edit_save).setOnClickListener(this);
    }

    /**
     * Same steps as rotateRight with -90 degrees, a counter-clockwise turn.
     */
    private void rotateLeft() {
        matrix = new Matrix();
        matrix.postRotate(-90,
                bitmap.getWidth() / 2, bitmap.getHeight() / 2);

        // We rotate the same Bitmap
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);

        int screenWidth = MediaUtils.getScreenSize(getActivity())[0];

        Bitmap preview = BitmapUtils.scaleBitmap(bitmap,
                screenWidth, screenWidth);


        editImageView.setImageBitmap(preview);
        matrix = new Matrix();
        matrix.set(matrix);
    }

    /**
     * The banner is shown when an ad loads and hidden when loading fails.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.edit_adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("xxxx", "onAdLoaded");
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("xxxx", "failed");
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Net effect is a left-right mirror: about the centre, the scale maps (x, y) to (x, -y) and
     * the 180-degree turn then gives (-x, y).
     */
    private void flipVertical() {
        matrix = new Matrix();
        matrix.postScale(1, -1,
                bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postRotate(180,
                bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // create a new bitmap from the original using the matrix to transform the result
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        int screenWidth = MediaUtils.getScreenSize(getActivity())[0];
        Bitmap preview = BitmapUtils.scaleBitmap(bitmap,
                screenWidth, screenWidth);
        editImageView.setImageBitmap(preview);
        matrix = new Matrix();
        matrix.set(matrix);
    }
/**
 * idx 1 to 5 match crop, rotate left, rotate right, flip left and flip top; the pressed drawable
 * shows for 100 ms, then the normal one returns. Other values do nothing.
 */
private void showPressedState(int idx) {
        
        switch (idx) {
        case 1:
        	cropIcon.setImageResource(R.drawable.ic_edit_crop_press);
        	handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                	cropIcon.setImageResource(R.drawable.ic_edit_crop);
                }
            }, 100);
            break;
        case 2:
        	rotateLeftIcon.setImageResource(R.drawable.ic_edit_rotate1_press);
        	handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                	rotateLeftIcon.setImageResource(R.drawable.ic_edit_rotate1);
                }
            }, 100);
            break;
        case 3:
        	rotateRightIcon.setImageResource(R.drawable.ic_edit_rotate2_press);
        	handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                	rotateRightIcon.setImageResource(R.drawable.ic_edit_rotate2);
                }
            }, 100);
            break;
        case 4:
        	flipRightIcon.setImageResource(R.drawable.ic_edit_flip1_press);
        	handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                	flipRightIcon.setImageResource(R.drawable.ic_edit_flip1);
                }
            }, 100);
            break;
        case 5:
        	flipTopIcon.setImageResource(R.drawable.ic_edit_flip2_press);
        	handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                	flipTopIcon.setImageResource(R.drawable.ic_edit_flip2);
                }
            }, 100);
            break;
        }
    }
    /**
     * Net effect is a top-bottom mirror: about the centre, the scale maps (x, y) to (-x, y) and
     * the 180-degree turn then gives (x, -y).
     */
    private void flipHorizontal() {
        matrix = new Matrix();
        matrix.postScale(-1, 1,
                bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postRotate(180,
                bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // create a new bitmap from the original using the matrix to transform the result
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        int screenWidth = MediaUtils.getScreenSize(getActivity())[0];
        Bitmap preview = BitmapUtils.scaleBitmap(bitmap,
                screenWidth, screenWidth);
        editImageView.setImageBitmap(preview);
        matrix = new Matrix();
        matrix.set(matrix);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit_exit:
                // Leaves without calling the listener, so the edits are dropped.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_crop:
            	showPressedState(1);
                // Bakes the matrix (identity: the turns are in `bitmap` already), so the crop
                // screen starts from the edited image.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
                // The crop screen opens in this screen's own container, which differs between hosts.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(getId(), CropFragment.newInstance(bitmap, this))
                        .addToBackStack(CropFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
                break;
            case R.id.btn_rotate_left:
            	showPressedState(2);
                rotateLeft();
                rotationAngle -= 90f;
                break;
            case R.id.btn_rotate_right:
            	showPressedState(3);
                rotateRight();
                rotationAngle += 90f;
                break;
            case R.id.btn_flip_left:
            	showPressedState(4);
                // Left-right mirror; rotationAngle is not changed.
                flipVertical();
                break;
            case R.id.btn_flip_top:
            	showPressedState(5);
                flipHorizontal();
                // From 0 the total becomes 180; from any other value 180 is taken off, so 90
                // becomes -90 and 180 becomes 0.
                if (rotationAngle == 0f)
                    rotationAngle += 180f;
                else
                    rotationAngle -= 180f;
                break;
            case R.id.btn_edit_save:
                // Same bake as for crop, so the listener gets the edited full-size bitmap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);

                Bundle bundle = new Bundle();
                bundle.putString("fun_fragment", "EDIT");
                // Without a listener nothing is handed over and the screen stays open.
                if (saveListener != null) {
                    saveListener.onSave(bitmap, rotationAngle);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bitmap and listener can't be saved: recreated by the system, the screen closes.
        if (savedInstanceState != null && saveListener == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        loadAd();
        loadImage();
    }

    /**
     * The listener and bitmap are kept in fields, not in the arguments; only `extras` goes through
     * setArguments. A fragment recreated by the system without them closes in onCreate.
     */
    public static PhotoEditFragment newInstance(Bundle extras, OnEditSaveListener l, Bitmap b) {
        PhotoEditFragment fragment = new PhotoEditFragment();
        fragment.saveListener = l;
        fragment.bitmap = b;
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * CropFragment closes itself after handing over the crop.
     */
    @Override
    public void onCropped(Bitmap bitmap) {
        // Replaces the full-size bitmap with the crop; the matrix needs no change since it is the
        // identity between edits.
        this.bitmap = bitmap;
        int screenWidth = MediaUtils.getScreenSize(getActivity())[0];
        Bitmap preview = BitmapUtils.scaleBitmap(bitmap,
                screenWidth, screenWidth);
        editImageView.setImageBitmap(preview);
    }

    /**
     * Inserts the bitmap into the shared image store under the title "Title" and parses the
     * content string that insertImage returns into a Uri.
     */
    public Uri saveBitmapToUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * With arguments, the file at "crop_image" is decoded against the display width and replaces
     * any bitmap given to newInstance; without arguments, the given bitmap is shown as it is.
     */
    public void loadImage() {
        if (getArguments() != null) {
            imagePath = getArguments()
                    .getString("crop_image", null);
            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            BitmapDecoder bitmapDecoder = new BitmapDecoder(getActivity());
            bitmap = bitmapDecoder.decode(imagePath, displayMetrics.widthPixels);
        }
        editImageView.setImageBitmap(bitmap);
    }

}
