/*
 * Lays a chosen lens flare over a photo and hands the combined bitmap back through a callback.
 * newInstance supplies the photo and callback; onViewCreated then binds the views, shows the photo
 * and fills a horizontal list of flares. Picking a list item sets the flare view's group, and the
 * seek bar sets its opacity, kept in alpha so each later group change reuses it. When the flare
 * view changes size, it is resized to the image's drawn rectangle and reset to the first group.
 * Save draws the flare onto a copy of the photo, passes it to the callback and pops the back
 * stack.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ralviria.foldergallery.custom.flares.FlareCatalog;
import com.ralviria.foldergallery.custom.flares.FlareGroup;
import com.ralviria.foldergallery.custom.flares.FlareGroupItem;
import com.ralviria.foldergallery.custom.flares.FlareView;
import com.ralviria.foldergallery.custom.flares.TagImageView;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class FlareFragment extends Fragment implements FlareView.OnSizeChangedListener,FlaresAdapter.AdapterListener,View.OnClickListener,DiscreteSeekBar.OnProgressChangeListener {

    public interface FlareCallback {
        void onResult(Bitmap bitmap);
    }

    private DiscreteSeekBar seekBar;
    /**
     * Flare opacity on the seek bar's 0–100 range, starting at full; reapplied after each flare
     * group change.
     */
    private int alpha = 100; 
    private RecyclerView recyclerView; 
    private FlaresAdapter flaresAdapter;

    private FlareCallback listener;

    /**
     * Looks up flare groups by index; created in initViews and read on size changes and list
     * selections.
     */
    private FlareCatalog flareGroupProvider;

    private FlareView flareView;
    private TagImageView flareImage;
    private Bitmap bitmap;

    private AdView adView;

    /**
     * Uses getView(), so it must run after the view exists, as it does from onViewCreated.
     */
    private void initViews(){
        seekBar=getView().findViewById(R.id.flares_seekbar);
        recyclerView=getView().findViewById(R.id.flares_rview);
        flareView =getView().findViewById(R.id.flare_view);
        flareImage=getView().findViewById(R.id.flare_image);

        getView().findViewById(R.id.btn_flares_exit).setOnClickListener(FlareFragment.this);
        getView().findViewById(R.id.btn_flares_save).setOnClickListener(FlareFragment.this);

        // A maximum of 100 matches the starting alpha of 100, so the bar opens at its right end.
        seekBar.setMax(100);
        seekBar.setProgress(alpha);
        seekBar.setOnProgressChangeListener(this);

        flareView.setSizeChangedListener(this);

        flareGroupProvider=new FlareCatalog(getActivity());
        FlareGroup[] flareGroups=new FlareGroup[flareGroupProvider.getCount()];
        for(int i=0;i<flareGroupProvider.getCount();i++){
            flareGroups[i]=flareGroupProvider.getItem(i);
        }

    }

    private void showImage(){
        flareImage.setImageBitmap(bitmap);
    }

    private void setupRecycler() {

        LinearLayoutManager llm= new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
            // FlareTracker.init() runs before this in onViewCreated, ahead of the list being read
            // here.
            flaresAdapter=new FlaresAdapter(getActivity(), FlareTracker.flareItems);
        // setListener returns the adapter, and that return value is what gets kept and attached.
        flaresAdapter=flaresAdapter.setListener(this);
        recyclerView.setAdapter(flaresAdapter);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_flares_exit:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_flares_save:

                // Drawing on a mutable ARGB_8888 copy leaves the passed-in photo unchanged.
                Bitmap result=bitmap.copy(Bitmap.Config.ARGB_8888,true);
                Canvas canvas = new Canvas(result);

                Bitmap flareBitmap=flareView.getFlareBitmap();
                if (flareBitmap!=null && !flareBitmap.isRecycled()){
                    // The flare is scaled to the photo's full size: for a 1080x720 photo it fills
                    // RectF(0,0,1080,720), whatever the flare view's pixel size.
                    canvas.drawBitmap(flareBitmap, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
                }
                Bundle bundle=new Bundle();
                bundle.putString("fun_fragment","FLARE");

                    if(result!=bitmap){
                        if (result!=null && !result.isRecycled()) {
                            // With no listener the result is not delivered and the screen stays
                            // open.
                            if (listener != null) {
                                listener.onResult(result);

                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                    }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bitmap and listener can't be saved: recreated by the system, the screen closes.
        if (savedInstanceState != null && listener == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_flares_mv, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Stored so onItemSelected and onSizeChanged apply the user's opacity to a new group.
        alpha=value;
        flareView.setGroupAlpha(alpha);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Called before setupRecycler, which reads FlareTracker.flareItems.
        FlareTracker.init();

        initViews();
        // Shows the bitmap given to newInstance; it is null if none was passed.
        showImage();

        setupRecycler();
    }

    /**
     * The bitmap must be set before the view is created: onViewCreated shows it and save copies
     * it. Both live only in fields, so a fragment recreated by the system closes in onCreate.
     */
    public static FlareFragment newInstance(FlareCallback listener, Bitmap bitmap) {
        FlareFragment fragment = new FlareFragment();
        fragment.listener = listener;
        fragment.bitmap = bitmap;
        return fragment;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        // The work is posted 100 ms later on a Handler of the calling thread rather than run
        // inside the size callback.
        int delayTime=100;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if(flareView !=null && flareImage!=null) {
                    flareImage.invalidate();

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flareView.getLayoutParams();
                    if (params != null) {
                        // The flare view takes the size of the rectangle the image is drawn in,
                        // rounded to nearest: a height of 719.6 becomes (int)(0.5+719.6) = 720.
                        RectF r = flareImage.getDrawImageRect();

                        params.height = (int) (0.5F + r.height());
                        params.width = (int) (0.5F + r.width());
                        flareView.setLayoutParams(params);
                    }
                }

                // Every size change resets the flare to group 0, at the chosen alpha.
                flareView.setFlareGroup(((FlareGroupItem) flareGroupProvider.getItem(0)).getFlareGroup());
                flareView.setGroupAlpha(alpha);
            }
        },delayTime);
    }

    @Override
    public void onItemSelected(int position,int whichFlareGroup) {

        // whichFlareGroup is used both as the catalog index and as an adapter position.
        flareView.setFlareGroup(((FlareGroupItem)flareGroupProvider.getItem(whichFlareGroup)).getFlareGroup());
        flareView.setGroupAlpha(alpha);

        // Both positions named by the callback are refreshed so their rows redraw.
        flaresAdapter.updateItem(position);
        flaresAdapter.updateItem(whichFlareGroup);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }
}
