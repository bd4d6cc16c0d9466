/*
 * Shows photos from the app's media database in a two-column grid grouped by day, and handles
 * per-photo actions (open, share, rename, details, delete) and multi-selection. LoadPhotosTask
 * reads and sorts the photos off the main thread, refills the shared photos list and calls
 * rebuildGroups. rebuildGroups splits that list into PhotoGroup and PhotoGroupItem entries and
 * hands them to the adapter. showActionMenu stores the chosen photo, group tag and position in
 * fields that the menu callbacks and renamePhoto read later. The selection total lives in
 * selectedCount, is pushed into the group items and is reported to an optional SelectionListener.
 */
package app.core;

import app.StoragePaths;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.foldergallery.activity.PreviewPhotoActivity;
import com.ralviria.foldergallery.fragment.BaseFragment;
import com.ralviria.foldergallery.fragment.StudioFragment;
import com.ralviria.foldergallery.model.MediaItem;
import com.ralviria.foldergallery.model.PhotoGroup;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group items call back into this fragment through GroupActionListener for selection changes, the
 * action menu and previews.
 */
public class PhotoGalleryFragment extends BaseFragment
    implements PhotoGroupItem.GroupActionListener {

  /**
   * Key under which newInstance stores the type argument in the fragment's arguments bundle.
   */
  public static final String ARG_TYPE = "type_load_file";

  private RecyclerView recyclerView;
  private ProgressBar progressBar;
  private TextView emptyView;
  /**
   * Loaded photos in sorted order. Each load clears and refills this same list object; delete and
   * rename also edit it directly before the next reload.
   */
  private List<MediaItem> photos;
  private DraftGroupAdapter adapter;
  private ActionDialog actionMenu;
  private SelectionListener selectionListener;

  /**
   * Target of the action menu, set by showActionMenu. The menu callbacks and renamePhoto act on
   * it, so they rely on showActionMenu having run first.
   */
  private MediaItem selectedPhoto;
  private String selectedTag;
  private int selectedPosition;

  /**
   * Working map used only inside rebuildGroups. Its key is the createdAt timestamp of the first
   * photo of a run, and its value is that run's photos.
   */
  private HashMap<Long, List<MediaItem>> photosByDate = new HashMap<>();
  private List<PhotoGroup> groups = new ArrayList<>();
  /**
   * One PhotoGroupItem per PhotoGroup, in the groups' sorted order; selection totals are summed
   * over this list.
   */
  private List<PhotoGroupItem> groupItems = new ArrayList<>();

  /**
   * Total number of selected photos across all groups; rebuildGroups resets it to 0.
   */
  private int selectedCount = 0;
  /**
   * Tag given to group items and headers. It is kept so that groups rebuilt later get the same
   * tag.
   */
  private String groupTag;

  @Override
  public void initViews() {
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    emptyView = (TextView) findViewById(R.id.text_no_video);
    emptyView.setText(getString(R.string.msg_no_photo));
    photos = new ArrayList<>();
    recyclerView = (RecyclerView) findViewById(R.id.rv_videos);
    // Any scroll state change clears the search focus of the StudioFragment, but only when that
    // fragment is the one currently in the main container.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Fragment currentFrag =
            requireActivity().getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (currentFrag instanceof StudioFragment) {
          ((StudioFragment) currentFrag).clearSearchFocus();
        }
      }
    });

    adapter = new DraftGroupAdapter();

    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Items whose view type is 0 take both grid columns, so they sit on a row of their own.
        // Every other item takes one column, which gives two photos per row.
        return (adapter.getItemViewType(position) == 0) ? 2 : 1;
      }
    });

    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.setAdapter(adapter);

    initActionMenu();

    // The first load runs before the receiver is registered, so later broadcasts trigger further
    // reloads.
    new LoadPhotosTask().execute();
    // Registered here and removed in onDestroyView. The two calls must stay paired, because
    // unregistering a receiver that was never registered throws IllegalArgumentException.
    requireActivity().registerReceiver(imageSavedReceiver, new IntentFilter(MediaUtils.UPDATE_IMAGE_ACTION));
  }

  /** A photo saved by the editors is announced with update_image: the list is loaded again. */
  private final BroadcastReceiver imageSavedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Each broadcast starts a new full reload; the current list is not patched.
      new LoadPhotosTask().execute();
    }
  };

  @Override
  public void onDestroyView() {
    requireActivity().unregisterReceiver(imageSavedReceiver);
    super.onDestroyView();
  }

  private void initActionMenu() {
    // Each callback reads selectedPhoto when the user taps the action, not when the menu is built.
    actionMenu = new ActionDialog(requireContext(), new ActionDialog.ActionListener() {
      @Override
      public void onRename() {
        showRenameDialog(selectedPhoto);
      }

      @Override
      public void onDetails() {
        showDetails(selectedPhoto);
      }

      @Override
      public void onShare() {
        sharePhoto(selectedPhoto);
      }

      @Override
      public void onOpen() {
        viewPhoto(selectedPhoto);
        // Of the menu actions handled here, only open closes the menu explicitly.
        actionMenu.dismiss();
      }

      @Override
      public void onDelete() {
        confirmDelete(selectedPhoto);
      }
    });
  }

  public void setSelectionListener(SelectionListener listener) {
    this.selectionListener = listener;
  }

  public boolean hasSelection() {
    return selectedCount > 0;
  }

  @Override
  public void showActionMenu(MediaItem photo, String tag, int position) {
    // The listener is told first, then the menu is shown; the fields are set afterwards, which
    // still comes before any menu button can be tapped.
    if (selectionListener != null) {
      selectionListener.onSelectionStarted();
    }
    if (actionMenu != null) {
      actionMenu.show();
    }
    selectedPhoto = photo;
    selectedTag = tag;
    selectedPosition = position;
  }

  private void viewPhoto(MediaItem photo) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The read-grant flag added below lets the app that handles the view intent open this URI.
    Uri photoUri = FileUriHelper.getUriForFile(getContext(), new File(photo.path));
    intent.setDataAndType(photoUri, "image/jpeg");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(intent);
  }

  public void sharePhoto(MediaItem photo) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.setType("image/jpeg");

    Uri photoUri = FileUriHelper.getUriForFile(getContext(), new File(photo.path));
    intent.putExtra(Intent.EXTRA_STREAM, photoUri);

    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // The chooser lets the user pick the target app, and the read grant on the inner intent goes
    // along with the share.
    startActivity(Intent.createChooser(intent, getString(R.string.share)));
  }

  public void showDetails(MediaItem photo) {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
    // If the file no longer exists, File.length returns 0, so the size line shows zero. createdAt
    // is turned into a string before it is formatted as a date.
    builder.setTitle(R.string.detail)
        .setMessage(
            getString(R.string.title)
                + ": "
                + photo.title
                + "\n\n"
                + getString(R.string.path)
                + ":\n"
                + photo.path
                + "\n\n"
                + getString(R.string.size)
                + ": "
                + StoragePaths.humanReadableByteCount(new File(photo.path).length(), true)
                + "\n\n"
                + getString(R.string.date_created)
                + ": "
                + MediaUtils.formatTimestamp(photo.createdAt + "", "yyyy/MM/dd HH:mm:ss"))
        .setPositiveButton(android.R.string.ok, null);

    builder.show();
  }

  public void confirmDelete(MediaItem photo) {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

    builder
        .setTitle(R.string.delete)
        .setMessage(R.string.confirm_delete_images)
        .setPositiveButton(
            R.string.delete,
            (dialog, which) -> {
              File file = new File(photo.path);
              // A file that is already gone counts as deleted: its database row, thumbnail cache
              // entry and MediaStore record are still removed. Only a failed delete keeps the
              // records.
              if (file.exists()) {
                if (file.delete()) {
                  MediaDatabaseHelper.getInstance(requireActivity()).deleteImageById(photo.id);
                  ThumbnailCache.remove(photo.path);
                  StoragePaths.deleteFileFromMediaStore(requireContext(), photo.path);
                  photos.remove(photo);
                  Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT)
                      .show();
                } else {
                  Toast.makeText(requireContext(), R.string.msg_delete_failed, Toast.LENGTH_SHORT)
                      .show();
                }
              } else {
                MediaDatabaseHelper.getInstance(requireActivity()).deleteImageById(photo.id);
                ThumbnailCache.remove(photo.path);
                StoragePaths.deleteFileFromMediaStore(requireContext(), photo.path);
                photos.remove(photo);
                Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT)
                    .show();
                if (photos.isEmpty()) {
                  emptyView.setVisibility(View.VISIBLE);
                }
              }

              // The reload runs whatever the outcome. The empty view is set right away from the
              // in-memory list, before the reload finishes.
              new LoadPhotosTask().execute();
              emptyView.setVisibility(photos.size() == 0 ? View.VISIBLE : View.GONE);
            })
        .setNegativeButton(android.R.string.cancel, null);

    builder.show();
  }

  public void showRenameDialog(MediaItem photo) {
    View view = View.inflate(requireContext(), R.layout.dialog_edit, null);
    EditText edtName = view.findViewById(R.id.edit_text);

    // The whole current title is preselected, so typing replaces it. The filename filter then
    // rejects unwanted characters as they are typed.
    edtName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
    edtName.setText(photo.title);
    edtName.setSelection(photo.title.length());
    edtName.selectAll();

    edtName.setFilters(new InputFilter[] {filenameFilter});

    Dialog dialog =
        new AlertDialog.Builder(requireActivity())
            .setTitle(R.string.rename)
            .setView(view)
            .setPositiveButton(
                android.R.string.ok,
                (dialogInterface, which) -> {
                  String edited = edtName.getText().toString().trim();
                  // The name is trimmed first, so a name made only of spaces counts as empty. In
                  // that case a message is shown and the dialog closes without renaming.
                  if (TextUtils.isEmpty(edited)) {
                    Toast.makeText(getActivity(), R.string.name_file_can_not_empty,
                            Toast.LENGTH_SHORT)
                        .show();
                  } else {
                    renamePhoto(edited);
                  }
                })
            .setNegativeButton(android.R.string.cancel, null)
            .create();

    // Asks for the soft keyboard to be shown as soon as the dialog opens; this is skipped when the
    // dialog has no window.
    if (dialog.getWindow() != null) {
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    dialog.show();
  }

  private void renamePhoto(String newName) {
    String oldPath = selectedPhoto.path;
    // The new path keeps the old folder and always ends in .jpg. For example,
    // /sdcard/Pictures/a.jpg renamed to b becomes /sdcard/Pictures/b.jpg.
    String newPath = oldPath.substring(0, oldPath.lastIndexOf(File.separator));
    newPath = newPath + File.separator + newName + ".jpg";

    boolean isExists = false;
    // The duplicate check ignores case and only looks at the loaded list. The exists check below
    // also covers files on disk that are not in the list.
    for (MediaItem i : photos) {
      if (newPath.equalsIgnoreCase(i.path)) {
        isExists = true;
        break;
      }
    }

    if (isExists) {
      Toast.makeText(getActivity(), R.string.msg_photo_title_exist, Toast.LENGTH_SHORT)
          .show();
      return;
    }

    // The rename is attempted only when no file exists at the new path; either failure shows the
    // rename-failed message.
    boolean sucRename = !new File(newPath).exists() && new File(oldPath).renameTo(new File(newPath));
    if (sucRename) {
      // The index must be found before selectedPhoto.path is overwritten, because the match is
      // made on the old path.
      int index = 0;
      for (int i = 0; i < photos.size(); i++) {
        MediaItem item = photos.get(i);

        if (item.path.equals(selectedPhoto.path)) {
          index = i;
          break;
        }
      }

      selectedPhoto.title = newName;
      selectedPhoto.path = newPath;
      StoragePaths.updateImageMediaInfo(oldPath, newName, requireContext(), newPath);
      MediaDatabaseHelper.getInstance(requireActivity()).updateImage(selectedPhoto);
      Toast.makeText(getActivity(), R.string.msg_rename_success, Toast.LENGTH_SHORT)
          .show();

      photos.set(index, selectedPhoto);

      // Only the group that holds the photo is redrawn, using the tag and position stored by
      // showActionMenu.
      adapter.updateGroup(selectedTag, selectedPosition);
      return;
    }
    Toast.makeText(getActivity(), R.string.msg_rename_failed, Toast.LENGTH_SHORT)
        .show();
  }

  @Override
  public void onSelectionChanged(
      @NonNull String groupTag, int groupPosition, MediaItem item, int itemPosition,
      boolean isSelected) {
    // The total is recounted from scratch over all groups rather than adjusted by one, so it
    // cannot drift from the items' own state.
    selectedCount = 0;
    for (PhotoGroupItem groupItem : groupItems) {
      selectedCount += groupItem.getSelectedSize();
    }

    // Each group item gets the new total, so every group sees the overall count and not just its
    // own.
    for (PhotoGroupItem groupItem : groupItems) {
      groupItem.setSelectedCount(selectedCount);
    }

    // The whole adapter is refreshed only when the selection becomes empty or an item is selected.
    // Deselecting while other items stay selected skips the full refresh.
    if (selectedCount == 0 || isSelected) {
      adapter.refresh();
    }

    if (selectionListener != null) {
      selectionListener.onSelectionCountChanged(selectedCount);
    }
  }

  @Override
  public void onGroupSelected(String tag, int groupPosition) {
    selectedCount = 0;
    // Here the total is counted from the adapter's items and not from groupItems, and only the
    // affected group is redrawn; the listener is not notified.
    for (AdapterItem adapterItem : adapter.getItems().values()) {
      if (adapterItem instanceof PhotoGroupItem) {
        selectedCount += ((PhotoGroupItem) adapterItem).getSelectedSize();
      }
    }

    adapter.updateGroup(tag, groupPosition);
  }

  @Override
  public void onGroupUpdated(@NonNull String groupTag, @NonNull PhotoGroupItem newGroup) {
  }

  @Override
  public void openPreview(
      @NonNull String groupTag,
      int itemPosition,
      MediaItem item,
      ImageView imagePreview) {

    // On Lollipop and later, the thumbnail view is passed as a shared element named profile, so it
    // animates into the view with the same transition name in the preview activity. Older versions
    // just start the activity.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Intent intent =
          new Intent(requireActivity(),
              PreviewPhotoActivity.class);
      intent.putExtra("key_photo_path", item.path);
      Bundle bundle =
          ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), imagePreview, "profile")
              .toBundle();
      startActivity(intent, bundle);
    } else {
      Intent intent =
          new Intent(requireActivity(),
              PreviewPhotoActivity.class);
      intent.putExtra("key_photo_path", item.path);
      startActivity(intent);
    }
  }

  /**
   * The tag is stored for groups built later and also applied to the headers already in the
   * adapter.
   */
  public void setGroupTag(String tag) {
    groupTag = tag;
    for (AdapterItem adapterItem : adapter.getItems().values()) {
      if (adapterItem instanceof GroupHeaderItem) {
        ((GroupHeaderItem) adapterItem).setTag(tag);
      }
    }
    adapter.refresh();
  }

  @SuppressLint("StaticFieldLeak")
  private class LoadPhotosTask extends AsyncTask<Void, Void, List<MediaItem>> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected List<MediaItem> doInBackground(Void... voids) {
      List<MediaItem> dbPhotos =
          MediaDatabaseHelper.getInstance(requireContext()).getImages();
      // The sort order comes from MediaItem's own comparison, and rebuildGroups depends on it.
      Collections.sort(dbPhotos);
      return dbPhotos;
    }

    @Override
    protected void onPostExecute(List<MediaItem> dbPhotos) {
      // The list is refilled in place rather than replaced, so the same list object stays in use
      // everywhere.
      photos.clear();
      photos.addAll(dbPhotos);
      progressBar.setVisibility(View.GONE);
      emptyView.setVisibility(photos.size() > 0 ? View.GONE : View.VISIBLE);
      rebuildGroups();
    }
  }

  private void rebuildGroups() {
    selectedCount = 0;
    groups.clear();
    groupItems.clear();
    photosByDate.clear();

    // Consecutive photos from the same day share one group, keyed by the timestamp of its first photo.
    long currentDate = 0;
    for (int i = 0; i < photos.size(); i++) {
      // The millisecond timestamp is divided by 86,400,000 to get a whole day number. For example,
      // 172,800,000 gives day 2 and 90,000,000 gives day 1.
      long date = photos.get(i).createdAt / (1000 * 3600 * 24);
      long previousDate = i != 0 ? photos.get(i - 1).createdAt / (1000 * 3600 * 24) : 0;

      // When the previous photo's day minus this photo's day is below 1, the photo joins the
      // current group. Tracing the example above, 2 minus 1 is 1, so day 1 starts a new group.
      if (i != 0 && ((previousDate - date) < 1)) {
        List<MediaItem> items = photosByDate.get(currentDate);
        if (items == null) {
          items = new ArrayList<>();
        }
        items.add(photos.get(i));
        photosByDate.put(currentDate, items);

      } else {
        // A new group is keyed by this photo's full createdAt. If another run starts with the
        // exact same timestamp, the existing list is reused and both runs merge.
        currentDate = photos.get(i).createdAt;
        List<MediaItem> items = photosByDate.get(currentDate);
        if (items == null) {
          items = new ArrayList<>();
        }
        items.add(photos.get(i));
        photosByDate.put(currentDate, items);
      }
    }

    // HashMap iteration order is unspecified, so the groups are sorted afterwards.
    List<Map.Entry> entryList = new ArrayList<>(photosByDate.entrySet());
    groups = new ArrayList<>();
    for (Map.Entry entry : entryList) {

      PhotoGroup group = new PhotoGroup();
      group.date = (long) entry.getKey();
      group.items = (List<MediaItem>) entry.getValue();
      groups.add(group);
      AppLog.logError("xxx draftlist : " + entry.getKey() + "___" + group.items.size());
    }

    Collections.sort(groups);
    adapter.clear();

    for (PhotoGroup group : groups) {
      // Each group item is keyed by its date as a string, starts with selection cleared and takes
      // the current groupTag.
      PhotoGroupItem groupItem =
          new PhotoGroupItem(group.date + "", group.items, this, requireContext(),
              selectedCount);
      groupItem.resetSelection();
      groupItem.setTag(groupTag);
      groupItems.add(groupItem);
    }

    for (PhotoGroupItem groupItem : groupItems) {
      adapter.addGroup(groupItem.getKey(), groupItem);
    }

    adapter.refresh();
  }

  /**
   * The type is stored in the arguments bundle, which the framework keeps when it recreates the
   * fragment.
   */
  public static PhotoGalleryFragment newInstance(int type) {
    Bundle bundle = new Bundle();
    bundle.putInt(ARG_TYPE, type);
    PhotoGalleryFragment fragment = new PhotoGalleryFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Works as a select-all toggle. Headers are marked selected unless every image is already
   * selected, and the listener and selectedCount get either the full image count or 0.
   */
  public void refreshSelection() {
    boolean isSelected = false;
    int imageSize = 0;
    int selectedSize = 0;

    for (PhotoGroupItem groupItem : groupItems) {
      selectedSize += groupItem.getSelectedSize();
      imageSize += groupItem.getImageSize();
    }

    AppLog.logDebug("xxx imagesize: " + imageSize + "      selectedSize: " + selectedSize);

    // For example, with 5 images and 3 selected, isSelected becomes true and the count reported is
    // 5. With 5 of 5 selected, it becomes false and the count is 0.
    if (selectedSize != imageSize) {
      isSelected = true;
    }

    for (AdapterItem item : adapter.getItems().values()) {
      if (item instanceof GroupHeaderItem) {
        ((GroupHeaderItem) item).setSelected(isSelected);
      }
    }

    if (selectionListener != null) {
      selectionListener.onSelectionCountChanged(isSelected ? imageSize : 0);
    }

    selectedCount = isSelected ? imageSize : 0;
    adapter.refresh();
  }

  /**
   * Deletes every photo selected in any group; when nothing is selected it does nothing.
   */
  public void deleteSelected() {
    List<MediaItem> selectedItems = new ArrayList<>();

    for (PhotoGroupItem groupItem : groupItems) {
      selectedItems.addAll(groupItem.getSelectedItems());
    }

    if (selectedItems.isEmpty()) {
      return;
    }

    for (MediaItem item : selectedItems) {
      MediaDatabaseHelper.getInstance(requireActivity()).deleteImageById(item.id);
      // The delete result is ignored, so the database row and MediaStore record are removed even
      // if the file stays.
      new File(item.path).delete();

      StoragePaths.deleteFileFromMediaStore(requireContext(), item.path);

      photos.remove(item);
    }
    Toast.makeText(requireContext(), R.string.msg_delete_success, Toast.LENGTH_SHORT)
        .show();

    for (PhotoGroupItem groupItem : groupItems) {
      groupItem.resetSelection();
    }

    // This reload runs on the thread pool rather than the default serial executor. When it
    // finishes, rebuildGroups resets selectedCount.
    new LoadPhotosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public void clearSelection() {
    // Returns early when nothing is selected, which avoids a needless adapter refresh.
    if (selectedCount == 0) {
      return;
    }
    selectedCount = 0;

    for (PhotoGroupItem groupItem : groupItems) {
      groupItem.resetSelection();
    }

    adapter.refresh();
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_studio_detail, container, false);
  }

  /**
   * Implemented by the host to follow selection. In this class, showActionMenu calls
   * onSelectionStarted, and the selection handlers call onSelectionCountChanged with the new
   * total.
   */
  public interface SelectionListener {
    void onSelectionStarted();

    void onSelectionCountChanged(int count);

    void onReset();

    boolean isSelectionMode();
  }

  /**
   * Every character in the inserted range is checked; only letters, digits, underscore, hyphen and
   * space are allowed.
   */
  public InputFilter filenameFilter =
      new InputFilter() {
        @Override
        public CharSequence filter(
            CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
          for (int i = start; i < end; i++) {
            if (!Character.isLetterOrDigit(source.charAt(i))
                && !Character.toString(source.charAt(i)).equals("_")
                && !Character.toString(source.charAt(i)).equals("-")
                && !Character.toString(source.charAt(i)).equals(" ")) {
              // Returning an empty string drops the whole inserted chunk, so pasting a/b inserts
              // nothing at all.
              return "";
            }
          }
          // Returning null keeps the input unchanged.
          return null;
        }
      };
}
