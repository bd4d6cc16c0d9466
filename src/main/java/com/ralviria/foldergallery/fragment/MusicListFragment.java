/*
 * Shows one list of music tracks chosen by the type in its arguments: built-in tracks looked up by
 * file name in the music folder, tracks from MusicLoader, or local audio from StoragePaths.
 * LoadMusicTask builds the list off the main thread and hands it to musicList and the MusicAdapter
 * when done. A download click first checks the network in the background, then queues a
 * DownloadManager request and records its id against the track in pendingDownloads. The receiver
 * for finished downloads, registered in onViewCreated and unregistered in onDestroyView, looks
 * that id up and marks the track as playable. Item clicks and list scrolling are passed to the
 * SelectMusicFragment shown in R.id.main_layout, to play the track or clear its search focus.
 */
package com.ralviria.foldergallery.fragment;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppLog;
import app.StoragePaths;
import app.core.MusicAdapter;
import app.core.MusicLoader;

import com.ralviria.foldergallery.model.MusicTrack;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends Fragment implements MusicAdapter.OnMusicActionListener {

    /**
     * Any value other than TYPE_BUILTIN or TYPE_RECENT falls through to the local-music branch
     * of LoadMusicTask.
     */
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_BUILTIN = 1;
    public static final int TYPE_RECENT = 2;

    private int musicType;

    private ProgressBar progressBar;
    private View emptyView;
    private MusicAdapter musicAdapter;
    private List<MusicTrack> musicList;
    /**
     * Maps DownloadManager ids from startDownload to their tracks, so the receiver can tell this
     * fragment's downloads from any others.
     */
    private LongSparseArray<MusicTrack> pendingDownloads = new LongSparseArray<>();

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which is not a key here, so the broadcast is ignored.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            AppLog.log("xxx download id: " + id);
            if (pendingDownloads.get(id) == null)
                return;

            MusicTrack music = pendingDownloads.get(id);
            // The broadcast also comes for a failed or cancelled download, which leaves no file:
            // the track then stays one to download.
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
                if (cursor == null || !cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                    music.downloading = false;
                    musicAdapter.notifyDataSetChanged();
                    return;
                }
            }
            // Rebuilds the same path startDownload gave DownloadManager as its destination.
            music.path = StoragePaths.getMusicDirPath()
                    + File.separator
                    + music.fileName;
            music.duration = StoragePaths.getVideoDuration(music.path);
            music.needsDownload = false;
            music.downloading = false;
            // Finds the row by track id rather than by position, since the list may have changed
            // since the click.
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).id == music.id) {
                    musicList.set(i, music);
                    musicAdapter.notifyItemChanged(i);
                    break;
                }
            }
            // requireContext is usable here because the receiver is unregistered when the view is
            // destroyed.
            Toast.makeText(requireContext(), R.string.download_completed,
                    Toast.LENGTH_SHORT).show();
        }
    };

    public static MusicListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("key_music_type", type);
        MusicListFragment fragment = new MusicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(int pos) {
        // pos indexes the adapter's items, so the track comes from there and not from musicList.
        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout);
        if (fragment instanceof SelectMusicFragment) {
            ((SelectMusicFragment) fragment).playSelectedMusic(musicAdapter.getItems().get(pos));
        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")

    public void onDownloadClick(final int pos) {
        // The item is captured now, so the click's position decides which track is downloaded even
        // if the list changes during the online check. The position is one of the rows shown.
        final MusicTrack item = musicAdapter.getItems().get(pos);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {

                return StoragePaths.isOnline();
            }

            @Override
            protected void onPostExecute(Boolean onlineStatus) {
                // The online check may finish after the fragment is detached, when requireActivity
                // would throw.
                if (!isAdded())
                    return;
                if (onlineStatus) {
                    // Repeated taps while a download runs would otherwise queue the same file
                    // twice.
                    if (item.downloading)
                        return;
                    item.downloading = true;
                    musicAdapter.notifyItemChanged(pos);
                    startDownload(item);
                } else {
                    NoInternetDialogFragment.newInstance().show(requireActivity().getSupportFragmentManager(), "dialog");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_music_list, container, false);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, so each created view registers the
        // receiver once.
        requireContext().unregisterReceiver(downloadReceiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireContext().registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // A missing key reads as 0, which is TYPE_LOCAL.
        musicType = getArguments().getInt("key_music_type");

        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.text_no_music);

        // musicList and the adapter are created before LoadMusicTask starts, since its
        // onPostExecute fills them.
        musicList = new ArrayList<>();

        musicAdapter = new MusicAdapter(requireContext(), musicList, this);
        final RecyclerView rvMusics = view.findViewById(R.id.rv_musics);
        rvMusics.setLayoutManager(new LinearLayoutManager(requireActivity()));
        rvMusics.setAdapter(musicAdapter);
        rvMusics.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Fragment fragment = requireActivity()
                        .getSupportFragmentManager().findFragmentById(R.id.main_layout);
                if (fragment instanceof SelectMusicFragment)
                    ((SelectMusicFragment) fragment).clearSearchFocus();
            }
        });

        new LoadMusicTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public List<MusicTrack> getMusicList() {
        // Returns what the adapter holds, not musicList.
        return musicAdapter.getItems();
    }

    public void filterMusic(String query) {
        // The adapter exists only after onViewCreated, so an early call does nothing.
        if (musicAdapter != null)
            musicAdapter.filter(query);
    }

    public void startDownload(MusicTrack item) {
        // Deleting an old file first means the file at this path afterwards is the new download.
        File file = new File(StoragePaths.getMusicDirPath(), item.fileName);
        if (file.exists())
            file.delete();

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(item.url)).setTitle(getString(R.string.downloading))
                .setDescription(item.fileName)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                        DownloadManager.Request.NETWORK_WIFI)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(file))
                .setAllowedOverRoaming(false).setVisibleInDownloadsUi(true);

        DownloadManager manager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        AppLog.log("xxx download id:  1111  " + id);
        // Recorded after enqueue returns its id; the receiver uses it to find this track.
        pendingDownloads.put(id, item);
    }

    private String[] builtInMusicFiles = {
            "Touching_Moment.mp3",
            "Circus_Waltz_Silent_Film_Light.mp3",
            "Fluffing_a_Duck.mp3",
            "Joy_to_the_World_Instrumental.mp3",
            "Mr_Sunny_Face.mp3",
            "Safety_Net.mp3",
            "Toy_Piano.mp3",
            "Every_Step.mp3",
            "Friendly_Day.mp3",
            "Kissing_a_Cancer.mp3",
            "Natural.mp3",
            "She_s_Gone.mp3",
            "Summer_Love.mp3",
            "First_Love.mp3",
            "If_You_Close_Your_Eyes_I_m_Still_With_You.mp3",
            "Missing_My_Girl.mp3",
            "Spring_Forward.mp3"
    };

    @SuppressLint("StaticFieldLeak")
    private class LoadMusicTask extends AsyncTask<Void, Void, Void> {
        /**
         * Taken on the main thread at construction, while the fragment is attached; doInBackground
         * then needs only the application context.
         */
        private final Context context = requireContext().getApplicationContext();
        private final List<MusicTrack> loaded = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            // Fills a list of its own on a background thread; musicList and the adapter take it on
            // the main thread, in onPostExecute.
            if (musicType == TYPE_BUILTIN) {
                final String dir = StoragePaths.getMusicDirPath();
                for (int i = 0; i < builtInMusicFiles.length; i++) {
                    String fileName = builtInMusicFiles[i];
                    File file = new File(dir, fileName);
                    if (file.exists()) {
                        String fileFullPath = dir + File.separator + fileName;
                        // Each built-in track's id is its index in builtInMusicFiles, the id the
                        // download receiver matches on.
                        loaded.add(new MusicTrack(i, fileName, fileFullPath,
                                StoragePaths.getVideoDuration(fileFullPath)));
                    } else {
                        // A file not yet in the music folder gets the three-argument constructor
                        // with no duration looked up; downloading it later fills in path and
                        // duration.
                        loaded.add(new MusicTrack(i, fileName, fileName));
                    }
                }
            } else if (musicType == TYPE_RECENT) {
                loaded.addAll(MusicLoader.loadMusic(context));
            } else {
                loaded.addAll(StoragePaths.getAudioList(context));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The task may finish after the fragment is detached, when its views are no longer in
            // use.
            if (!isAdded())
                return;
            musicList.clear();
            musicList.addAll(loaded);
            musicAdapter.setItems(loaded);
            // The progress bar is hidden whether or not anything was found; an empty result shows
            // the empty view instead of refreshing the list.
            progressBar.setVisibility(View.GONE);
            if (musicList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                musicAdapter.notifyDataSetChanged();
            }
        }
    }
}
