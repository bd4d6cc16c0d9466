package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.foldergallery.fragment.BaseFragment;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.ArrayList;

/**
 * Sticker panel of the photo editor: a row of the packs, each shown by its first sticker, and a
 * grid of the chosen pack's stickers (StickerCache, keys "sticker1", "sticker2"...). A tap on a
 * sticker hands its asset path to the listener and leaves the panel open; close pops it.
 */
public class StickerPickerFragment extends BaseFragment implements View.OnClickListener {

    public interface OnStickerSelectedListener {
        void onStickerSelected(String path);
    }

    private ArrayList<String> packPreviews = new ArrayList<>();
    private final ArrayList<String> packStickers = new ArrayList<>();
    private OnStickerSelectedListener listener;
    private AssetImageAdapter stickerAdapter;

    /**
     * The panel fills the container it is added to, whose id is containerId.
     */
    public static StickerPickerFragment newInstance(Bundle data, ArrayList<String> packPreviews,
                                                    OnStickerSelectedListener listener, int containerId) {
        StickerPickerFragment fragment = new StickerPickerFragment();
        fragment.packPreviews = packPreviews;
        fragment.listener = listener;
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_picker_mv, container, false);
    }

    @Override
    public void initViews() {
        RecyclerView packList = (RecyclerView) findViewById2(R.id.recycle_sticker_packs);
        packList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        packList.setAdapter(new AssetImageAdapter(getActivity(), packPreviews)
                .setOnItemClickListener((index, path) -> showPack(index)));

        RecyclerView stickerList = (RecyclerView) findViewById2(R.id.recycle_stickers);
        stickerList.setLayoutManager(new GridLayoutManager(getContext(), 6));
        stickerAdapter = new AssetImageAdapter(getActivity(), packStickers).setOnItemClickListener((index, path) -> {
            if (listener != null) {
                listener.onStickerSelected(path);
            }
        });
        stickerList.setAdapter(stickerAdapter);
        findViewById2(R.id.btn_sticker_close).setOnClickListener(this);
        showPack(0);
    }

    /**
     * Lists the stickers of pack index (0 is "sticker1").
     */
    private void showPack(int index) {
        packStickers.clear();
        packStickers.addAll(StickerCache.stickers.get("sticker" + (index + 1)));
        stickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        requireActivity().getSupportFragmentManager().popBackStack();
    }
}
