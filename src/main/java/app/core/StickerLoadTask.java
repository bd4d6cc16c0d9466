/*
 * AsyncTask that builds in-memory sticker lists off the main thread and hands them to a listener.
 * doInBackground runs loadStickers, which fills one cover sticker per group plus a list of
 * stickers for each group. onPostExecute then passes both lists to the listener on the main
 * thread. The listener should be set before the task executes, because a null listener drops the
 * results.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import com.ralviria.foldergallery.model.Sticker;

import java.util.ArrayList;
import java.util.List;

public class StickerLoadTask extends AsyncTask<Void, Void, Void> {

    public interface OnStickersLoadedListener {
        void onStickersLoaded(ArrayList<Sticker> groupCovers, ArrayList<List<Sticker>> stickerGroups);
    }

    public static String stickerDirectory = "sticker/";

    private ArrayList<Sticker> stickers = new ArrayList<>();
    private ArrayList<List<Sticker>> stickerGroups = new ArrayList<>();
    private OnStickersLoadedListener listener = null;
    private Context context;

    public StickerLoadTask(Context context) {
        this.context = context;
    }

    private void clearResults() {
        // Leaves both fields null. If this runs after loading and before onPostExecute, the
        // listener receives nulls.
        this.stickers = null;
        this.stickerGroups = null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        loadStickers();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (this.listener != null) {
            this.listener.onStickersLoaded(stickers, stickerGroups);
        }
    }

    /**
     * Returns this, so a call can be chained as new
     * StickerLoadTask(context).setListener(l).execute().
     */
    public StickerLoadTask setListener(OnStickersLoadedListener listener) {
        this.listener = listener;
        return this;
    }

    public void loadStickers() {
        // clearResults may have set the lists to null, so they are recreated before clearing.
        if (this.stickers == null) {
            this.stickers = new ArrayList<>();
        }
        if (this.stickerGroups == null) {
            this.stickerGroups = new ArrayList<>();
        }
        this.stickers.clear();
        this.stickerGroups.clear();
        ArrayList<List<Sticker>> groups = new ArrayList<>();
        // Six sticker groups, each with its own number of images
        int group = 1;
        // Loop bounds are exclusive and start at 1. Groups 1 to 6 therefore hold 39, 40, 49, 35,
        // 56 and 36 stickers, named from 1.png up to the last number.
        while (group < 7) {
            ArrayList<Sticker> groupStickers = new ArrayList<>();
            if (group == 1) {
                int index = 1;
                while (index < 40) {
                    // Each sticker carries its group number, which keeps identical file names in
                    // different groups distinct.
                    groupStickers.add(new Sticker(index + ".png", group));
                    index++;
                }
                groups.add(groupStickers);
            } else if (group == 2) {
                int index = 1;
                while (index < 41) {
                    groupStickers.add(new Sticker(index + ".png", group));
                    index++;
                }
                groups.add(groupStickers);
            } else if (group == 3) {
                int index = 1;
                while (index < 50) {
                    groupStickers.add(new Sticker(index + ".png", group));
                    index++;
                }
                groups.add(groupStickers);
            } else if (group == 4) {
                int index = 1;
                while (index < 36) {
                    groupStickers.add(new Sticker(index + ".png", group));
                    index++;
                }
                groups.add(groupStickers);
            } else if (group == 5) {
                int index = 1;
                while (index < 57) {
                    groupStickers.add(new Sticker(index + ".png", group));
                    index++;
                }
                groups.add(groupStickers);
            } else if (group == 6) {
                int index = 1;
                while (index < 37) {
                    groupStickers.add(new Sticker(index + ".png", group));
                    index++;
                }
                groups.add(groupStickers);
            }
            // Each group's cover is its own 1.png tagged with the group number, so stickers ends
            // with six entries and the entry at index i belongs to group i plus 1.
            this.stickers.add(new Sticker("1.png", group));
            group++;
        }
        // Replaces the field with the newly built list instead of filling the one cleared above.
        this.stickerGroups = groups;
    }
}
