/*
 * Shows the photos being edited as a horizontal strip that can be reordered by dragging, and lets
 * the user delete a photo, replace one through an editor, or ask the host to add one. The list is
 * padded with two placeholder items at each end. Real photos therefore sit at indices 2 to size-3,
 * and selectedPosition, starting at 2, always indexes the padded list. Every change is reported to
 * the hosting activity through PhotoEditCallback with the placeholders removed, and
 * onActionStarted is sent before each delete, edit, add or drag. setPhotos works only after
 * onViewCreated has built the adapter.
 */
package com.ralviria.foldergallery.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bsoft.core.AdsHelper;
import com.ralviria.foldergallery.custom.CenterLayoutManager;
import com.ralviria.foldergallery.edit.photo.make.EditPhotoMVActivity;
import com.ralviria.foldergallery.model.MediaItem;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppLog;
import core.ItemMoveCallback;
import app.core.MediaRepository;
import core.PhotoAdapter;

public class PhotoEditTabFragment extends Fragment implements PhotoAdapter.OnPhotoListener, View.OnClickListener {
    /**
     * Padded list handed to PhotoAdapter in onViewCreated; each change made here is followed by
     * the matching adapter notify call so the strip redraws.
     */
    private List<MediaItem> photos = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    private RecyclerView photoRecycler;
    private ItemTouchHelper itemTouchHelper;
    private ItemTouchHelper.Callback touchCallback;
    /**
     * Index into the padded list, not into the real photos; 2 is the first real photo.
     */
    private int selectedPosition = 2;


    private void notifyHost() {
        // The cast throws ClassCastException if the host activity does not implement
        // PhotoEditCallback; when the fragment is detached, getActivity is null and the call is
        // skipped.
        PhotoEditCallback activity = (PhotoEditCallback) getActivity();
        if (activity != null) activity.onActionStarted();
    }

    private void launchPhotoEditor() {
        notifyHost();
        Intent intent = new Intent(requireContext(), EditPhotoMVActivity.class);
        intent.putExtra("com.ralviria.edit.PHOTO_TYPE", EditPhotoMVActivity.TYPE_PHOTO_EDIT);
        // Opens the editor on the selected photo's path; its result comes back in onActivityResult
        // under request code 41.
        intent.putExtra("com.ralviria.edit.KEY_PHOTO_PATH", photos.get(selectedPosition).path);
        startActivityForResult(intent, 41);
    }

    private void confirmDeletePhoto() {
        // size includes four placeholders, so size > 7 means at least four real photos, and at
        // least three remain after one is deleted. For example, three real photos give size 7 and
        // show the toast instead of the dialog.
        if (photos.size() > 7) {
            notifyHost();
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(R.string.delete)
                    .setMessage(R.string.msg_delete_image)
                    .setPositiveButton(R.string.delete, (dialog, which) -> {
                        AppLog.logError("xxx path: " + photos.get(selectedPosition).path + photos.size());
                        photos.remove(selectedPosition);
                        photoAdapter.notifyItemRemoved(selectedPosition);
                        // When the last real photo is removed, selectedPosition would point at a
                        // trailing placeholder. For example, with real photos at 2..5, deleting 5
                        // leaves size 7, and 5 > 4 moves the selection to 4.
                        if (selectedPosition > photos.size()-3) {
                            selectedPosition--;
                        }
                        // The item now at selectedPosition, which moved into the removed slot or
                        // sits just before it, is marked selected before the adapter is told.
                        photos.get(selectedPosition).selected = true;
                        AppLog.logError("xxx path 111: " + photos.get(selectedPosition).path + "___"+photos.size()+"___"+selectedPosition);
                        photoAdapter.setSelectedItem(selectedPosition);
                        notifyHostPhotosChanged();
                        photoRecycler.smoothScrollToPosition(selectedPosition);
                    })
                    .setNegativeButton(android.R.string.cancel, null);
            builder.show();
        } else {
            Toast.makeText(getContext(), getString(R.string.atleast_three_image), Toast.LENGTH_SHORT).show();
        }
    }

    private void notifyHostPhotosChanged() {
        PhotoEditCallback activity = (PhotoEditCallback) getActivity();
        // The host gets the real photos only, without the placeholders at each end.
        if (activity != null) activity.onPhotosUpdated(new ArrayList<>(photos.subList(2, photos.size() - 2)));
    }

    @Override
    public void onPositionChanged(int position) {
        // Adopts the new position as the selection, scrolls it into view and resends the real
        // photos, so the host sees any change in order.
        selectedPosition = position;
        photoRecycler.smoothScrollToPosition(position);
        notifyHostPhotosChanged();
    }

    @Override
    public void onPhotoSelected(int position) {
        selectedPosition = position;
        // The scroll waits 200 ms, while the host is notified at once, before the scroll runs.
        new Handler().postDelayed(() -> photoRecycler.smoothScrollToPosition(position), 200);
        notifyHostPhotosChanged();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Uses the ItemTouchHelper created in onViewCreated, so this callback cannot work before
        // the view exists.
        itemTouchHelper.startDrag(viewHolder);
        notifyHost();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.log("xxx result edit 1111111111");
        // Only request 41 from launchPhotoEditor with RESULT_OK is handled; a cancelled edit
        // leaves the list unchanged.
        if (requestCode == 41 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("key_photo_path");
            if (path == null) return;
            // The replacement takes the edited path but keeps the old item's isEdited flag; its
            // other fields are the defaults of a new MediaItem.
            boolean isEdited = photos.get(selectedPosition).isEdited;
            MediaItem item = new MediaItem();
            item.path = path;
            item.isEdited = isEdited;
            photos.set(selectedPosition, item);
            photoAdapter.notifyItemChanged(selectedPosition);
            notifyHostPhotosChanged();
            AppLog.log("xxx result edit: " + data.getStringExtra("key_photo_path"));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            confirmDeletePhoto();
        } else if (id == R.id.iv_add_image) {
            requestAddPhoto();
            // Shows an interstitial on about half of the taps, chosen by whether the current
            // millisecond count is even.
            if(System.currentTimeMillis() %2 ==0) {
                AdsHelper.showInterstitial();
            }
        } else if (id == R.id.iv_edit_image) {
            launchPhotoEditor();
            if(System.currentTimeMillis() %2 ==0) {
                AdsHelper.showInterstitial();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_edit_tab, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_delete).setOnClickListener(this);
        view.findViewById(R.id.iv_add_image).setOnClickListener(this);
        view.findViewById(R.id.iv_edit_image).setOnClickListener(this);
        // The field outlives the view, so clearing first keeps a recreated view from appending the
        // repository photos a second time.
        photos.clear();
        photos.addAll(MediaRepository.getInstance().getPhotos());
        // One placeholder instance fills all four padding slots.
        MediaItem fake = new MediaItem();
        fake.isFake = true;
        fake.path = "fake_path";
        // Pad the list with placeholder items at both ends
        photos.add(0, fake);
        photos.add(0, fake);
        photos.add(photos.size(), fake);
        photos.add(photos.size(), fake);
        for(int i=0; i < photos.size();i++){
            AppLog.logError("xxx photoEditTabFragment: "+photos.get(i).path);
        }
        photoRecycler = view.findViewById(R.id.rv_photos);
        photoAdapter = new PhotoAdapter(photos, requireContext(), this);
        photoRecycler.setLayoutManager(new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        photoRecycler.setAdapter(photoAdapter);
        touchCallback = new ItemMoveCallback(photoAdapter, 1);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(photoRecycler);
        // After 200 ms, scrolls to the first placeholder so the strip starts at its left end.
        new Handler().postDelayed(() -> photoRecycler.smoothScrollToPosition(0), 200);
    }


    /**
     * Replaces the contents with newPhotos, padded the same way as in onViewCreated;
     * selectedPosition is not reset.
     */
    public void setPhotos(List<MediaItem> newPhotos) {
        MediaItem fake = new MediaItem();
        fake.isFake = true;
        fake.path = "fake_path";
        photos.clear();
        photos.addAll(newPhotos);
        photos.add(0, fake);
        photos.add(0, fake);
        photos.add(photos.size(), fake);
        photos.add(photos.size(), fake);
        // Needs photoAdapter, so a call before onViewCreated throws NullPointerException.
        photoAdapter.notifyDataSetChanged();
    }

    private void requestAddPhoto() {
        notifyHost();
        PhotoEditCallback activity = (PhotoEditCallback) getActivity();
        // The position passed is the index among the real photos, so the first real photo is 0.
        if (activity != null) activity.onAddRequested(selectedPosition - 2);
    }

    /**
     * Implemented by the host activity. onPhotosUpdated always gets a new list without
     * placeholders, and onAddRequested gets the selection as an index among the real photos.
     */
    public interface PhotoEditCallback {
        void onAddRequested(int position);
        void onPhotosUpdated(List<MediaItem> photos);
        void onActionStarted();
    }
}
