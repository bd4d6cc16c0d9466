/*
 * Lists the readable, writable, non-hidden folders of external storage and builds them into a tree
 * up to three levels deep, under one storage node whose label shows used and total space.
 * onViewCreated runs initViews, which fills the parallel folder lists through loadFolders and then
 * calls buildTree, and then runs setupToolbar. Tapping a tree node, pressing the default button or
 * naming a new folder in CreateFolderDialog sets selectedPath, which every save reads.
 * saveSelectedFolder is the exit with a chosen folder, and the toolbar's back arrow is the exit
 * without one.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.core.CreateFolderDialog;
import app.core.FlareTracker;
import app.core.FolderNodeViewBinder;
import app.core.FontHelper;
import app.core.NameInputListener;
import app.core.SettingsHelper;
import app.core.StorageHelper;

import com.ralviria.foldergallery.activity.MainActivity;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Folder picker that shows storage folders as a tree under one root node. The chosen path is saved
 * to settings and broadcast, then the picker closes; hosted by SelectFolderActivity, it is returned
 * as that activity's result instead.
 */
public class SelectFolderFragment extends Fragment implements TreeNode.TreeNodeClickListener, NameInputListener, View.OnClickListener {

    /**
     * Parallel with folderNames: index i in both lists describes the same top-level folder, and
     * loadFolders fills them in sorted order.
     */
    List<String> folderPaths = new ArrayList<>();
    List<String> subPaths = new ArrayList<>();
    List<String> folderNames = new ArrayList<>();
    List<String> subNames = new ArrayList<>();
    String rootPath;
    String pathKey;
    /**
     * This is never assigned here, so it stays null. Arrays.sort with a null comparator falls back
     * to File's natural order, which compares path names lexicographically.
     */
    Comparator<? super File> sortComparator;
    TreeNode rootNode;
    private TextView previewFolderText;
    private TextView previewText;
    private TextView selectButton;
    private TextView defaultButton;
    private AndroidTreeView treeView;
    private Toolbar toolbar;
    private final static String longFolderNameHint = "Very long name for folder";
    private CreateFolderDialog createFolderDialog;
    private OnFolderChangedListener folderListener;
    /**
     * This is null until something is picked. The values set here end with a separator, e.g.
     * tapping /storage/emulated/0/DCIM gives /storage/emulated/0/DCIM/.
     */
    String selectedPath;

    public static SelectFolderFragment newInstance() {

        Bundle args = new Bundle();

        SelectFolderFragment fragment = new SelectFolderFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private boolean showCreateFolderDialog() {
        // Without a selection, the dialog starts from the external storage root, with a trailing
        // separator.
        if (selectedPath == null) {
            selectedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }
        createFolderDialog = new CreateFolderDialog(getContext(), this, "MusicVideoMaker", getString(R.string.create_folder), selectedPath);
        createFolderDialog.bindViews();
        createFolderDialog.show();
        // Returning true marks the menu click as handled.
        return true;
    }

    public void setupToolbar() {
        toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            // Inside SelectFolderActivity, backing out finishes that activity without a folder.
            // Any other host is cast to MainActivity below, so it must be one.
            if (getActivity() instanceof SelectFolderActivity) {
                requireActivity().finish();
                return;
            }
            getFragmentManager().popBackStack();
            getContext().sendBroadcast(new Intent("MusicVideoMakeraction_show_dialog_save"));
            ((MainActivity) getActivity()).setHomeEnabled(false);
        });
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.inflateMenu(R.menu.menu_add_folder);
        toolbar.getMenu().findItem(R.id.item_add).setOnMenuItemClickListener(item -> showCreateFolderDialog());
    }

    @Override
    public void onCancel() {
        // Cancelling only closes the dialog; selectedPath is left as it was.
        dismissCreateDialog();
    }

    @Override
    public void onNameEmpty() {
        Toast.makeText(getContext(), getString(R.string.input_name_folder), Toast.LENGTH_SHORT).show();
    }

    public void saveSelectedFolder() {
        if (selectedPath == null) {
            selectedPath = FlareTracker.ROOT_DIR + "/";
        }
        // The path is persisted first, so the saved value exists before anyone hears of it. Inside
        // SelectFolderActivity it goes back as that activity's result; otherwise it is broadcast
        // under "path_save_file" and the back stack is popped.
        SettingsHelper.saveFolderPath(requireContext(), selectedPath);
        if (getActivity() instanceof SelectFolderActivity) {
            ((SelectFolderActivity) requireActivity()).finishWithFolder(selectedPath);
            return;
        }
        requireContext().sendBroadcast(new Intent("MusicVideoMakeraction_choose_folder")
                .putExtra("path_save_file", selectedPath));
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Shows the last created dialog again. Before the add item is first used there is no dialog,
     * and nothing happens.
     */
    public void refreshFolderDialog() {
        if (createFolderDialog != null) {
            createFolderDialog.show();
        }
    }

    @Override
    public void onNameInvalid() {
        Toast.makeText(getContext(), getString(R.string.name_file_can_not_contain_character), Toast.LENGTH_SHORT).show();

    }

    public void initViews(View view) {

        previewText = (TextView) view.findViewById(R.id.tv_show);
        selectButton = (TextView) view.findViewById(R.id.tv_select);
        defaultButton = (TextView) view.findViewById(R.id.tv_default);
        previewFolderText = (TextView) view.findViewById(R.id.tv_preview_folder);
        previewText.setText("[" + FlareTracker.ROOT_DIR + ": " + getString(R.string.show_preview_folder) + "]");
        defaultButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        FontHelper.applyFont(previewText);
        ViewGroup containerView = (ViewGroup) getView().findViewById(com.karumi.dexter.R.id.container);
        TreeNode treeRoot = TreeNode.root();
        pathKey = "File_Path";
        // rootPath is both the folder that loadFolders scans and the path stored on the storage
        // tree node.
        rootPath = Environment.getExternalStorageDirectory().toString();
        loadFolders(rootPath);
        ArrayList<String> storagePath = StorageHelper.getStoragePaths(getContext());
        // Sizes come from the first storage path, so the list must not be empty or get(0) throws.
        long totalSize = StorageHelper.getTotalSpace(storagePath.get(0));
        long freeSize = StorageHelper.getFreeSpace(storagePath.get(0));
        // Example: 64 GB total and 20 GB free give 44 GB used, shown as (44 GB/64 GB) after the
        // storage label.
        long usedSize = totalSize - freeSize;
        String sUsedSize = Formatter.formatFileSize(getContext(), usedSize);
        String sTotalSize = Formatter.formatFileSize(getContext(), totalSize);
        rootNode = new TreeNode(new FolderNodeViewBinder.FolderNode(R.string.ic_phone2, getString(R.string.internal_storage) + "(" + sUsedSize + "/" + sTotalSize + ")", rootPath));
        buildTree(rootNode);
        // The TreeNode.root() node is the container the tree view draws from, and the storage node
        // is its only child.
        treeRoot.addChildren(rootNode);
        treeView = new AndroidTreeView(getActivity(), treeRoot);
        // With auto toggle, a tap also expands or collapses the node, in addition to calling the
        // click listener set below.
        treeView.setUseAutoToggle(true);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(FolderNodeViewBinder.class);
        // Node taps go to onClick(TreeNode, Object), which updates selectedPath and the preview.
        treeView.setDefaultNodeClickListener(this);
        containerView.addView(treeView.getView());
    }

    public void setFolderListener(OnFolderChangedListener folderListener) {
        this.folderListener = folderListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_default:
                // The default choice is MusicVideoMaker under external storage. The folder is
                // created if it is missing, then saved like any other selection.
                selectedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MusicVideoMaker" + File.separator;
                File file = new File(selectedPath);
                if (!file.exists()) file.mkdirs();
                saveSelectedFolder();
                break;
            case R.id.tv_select:
                // Saves the current selection. With no selection, saveSelectedFolder falls back to
                // FlareTracker.ROOT_DIR plus a slash.
                saveSelectedFolder();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_folder, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls read getView(), which is only set once onCreateView has returned, so they
        // cannot run earlier.
        initViews(view);
        setupToolbar();
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        FolderNodeViewBinder.FolderNode item = (FolderNodeViewBinder.FolderNode) value;
        // item.tag holds the folder path without a trailing slash, so one is appended to keep
        // selectedPath in the same form as the other sources.
        selectedPath = item.tag + "/";
        previewFolderText.setText(item.tag + "/");
    }

    private void loadFolders(String path) {
        File f = new File(path);
        // listFiles returns null when the path cannot be listed as a directory, and then nothing
        // is added.
        File[] f1 = f.listFiles();
        if (f1 != null) {
            Arrays.sort(f1, sortComparator);
            for (File file : f1) {
                // Hidden and read-only entries are left out, so only folders that canWrite accepts
                // are listed.
                if (!file.isHidden() && file.canRead() && file.canWrite() && !file.isFile()) {
                    if (file.isDirectory()) {
                        // Results are appended to the lists, which are never cleared, so each call
                        // adds to what is already there.
                        folderPaths.add(file.getPath());
                        folderNames.add(file.getName());
                    }
                }
            }
        }
    }

    // Adds each top-level folder with two levels of its readable, writable subfolders.
    private void buildTree(TreeNode rootNode) {
        for (int i = 0; i < folderNames.size(); i++) {
            TreeNode child = new TreeNode(new FolderNodeViewBinder.FolderNode(R.string.ic_folder, folderNames.get(i), folderPaths.get(i)));
            List<String> childPaths = new ArrayList<>();
            List<String> childNames = new ArrayList<>();
            File file = new File(folderPaths.get(i));
            // A top-level folder is only attached to the root when its own listing succeeds. One
            // that cannot be listed is dropped, even though loadFolders found it.
            File[] f1 = file.listFiles();
            if (f1 != null) {
                Arrays.sort(f1, sortComparator);
                for (File file1 : f1) {
                    if (!file1.isHidden() && file1.canRead() && file1.canWrite() && !file1.isFile()) {
                        if (file1.isDirectory()) {
                            childPaths.add(file1.getPath());
                            childNames.add(file1.getName());
                            TreeNode grandChild = new TreeNode(new FolderNodeViewBinder.FolderNode(R.string.ic_folder, file1.getName(), file1.getPath()));
                            File fi = new File(file1.toString());
                            File[] fil = fi.listFiles();
                            // A subfolder joins the tree only if it can be listed. An empty but
                            // listable one is still added, as a leaf.
                            if (fil != null) {
                                Arrays.sort(fil, sortComparator);
                                for (File variable : fil) {
                                    if (!variable.isHidden() && variable.canRead() && variable.canWrite() && !variable.isFile()) {
                                        if (variable.isDirectory()) {
                                            // The tree ends at this depth, and these nodes get no
                                            // children. Example: DCIM holding Camera, which holds
                                            // thumbs, yields DCIM > Camera > thumbs, and nothing
                                            // inside thumbs is shown.
                                            TreeNode finalChild = new TreeNode(new FolderNodeViewBinder.FolderNode(R.string.ic_folder, variable.getName(), variable.getPath()));
                                            grandChild.addChild(finalChild);
                                        }
                                    }
                                }
                                child.addChild(grandChild);
                            }
                        }
                    }
                }
                rootNode.addChildren(child);
            }
        }
    }

    @Override
    public void onNameEntered(String name, String path) {
        File file = new File(path);
        // mkdirs also creates any missing parent folders.
        if (!file.exists()) file.mkdirs();
        previewFolderText.setText(path + "");
        selectedPath = path + "/";
        // Naming a new folder selects and saves it at once, so the picker closes without a
        // separate select tap.
        saveSelectedFolder();
    }

    private class FolderAdapter extends ArrayAdapter<String> {
        public FolderAdapter(Context context, List<String> paths) {
            super(context, android.R.layout.simple_list_item_1, paths);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions in the list.
            return position;
        }
    }

    public interface OnFolderChangedListener {
        void onFolderChanged();
    }

    public void dismissCreateDialog() {
        // The dialog exists only after the add menu item has been used.
        if (createFolderDialog != null) {
            createFolderDialog.dismiss();
        }
    }

}
