/*
 * Keeps one shared, ordered list of FolderItem entries, reached through getInstance. Each added
 * item receives a new, increasing id, and items can be read, removed or swapped by index. A prefix
 * sum of their sizes is also available.
 */
package app.core;

import com.ralviria.foldergallery.model.FolderItem;

import java.util.ArrayList;
import java.util.List;

public class FolderStore {
    private volatile static FolderStore instance;
    private List<FolderItem> folders;
    /**
     * Ids handed out by add are not reused, because removeAt, clear and replaceAll leave this
     * counter unchanged.
     */
    private int nextId = 0;

    private FolderStore() {
        folders = new ArrayList<>();
    }

    public static synchronized FolderStore getInstance() {
        if (instance == null) {
            synchronized (FolderStore.class) {
                if (instance == null) {
                    instance = new FolderStore();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the sizes of items before index, excluding index itself. For example, sizes 10, 20 and
     * 30 with index 2 give 30, and index 0 gives 0.
     */
    public long sumSizesUpTo(int index) {
        long sum = 0L;
        for (int i = 0; i < index; i++) {
            sum += folders.get(i).size;
        }
        return sum;
    }

    public int size() {
        return folders.size();
    }

    public void add(FolderItem folder) {
        folder.id = nextId;
        folders.add(folder);
        nextId++;
    }

    public FolderItem removeAt(int position) {
        // An empty list or a position past the end yields null instead of an exception.
        if (folders.size() != 0 && position <= folders.size() - 1) {
            return folders.remove(position);
        } else {
            return null;
        }
    }

    public List<FolderItem> getFolders() {
        return folders;
    }

    public boolean isEmpty() {
        return folders.isEmpty();
    }

    public FolderItem get(int position) {
        return folders.get(position);
    }

    public void clear() {
        folders.clear();
    }

    public void replaceAll(List<FolderItem> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
    }
}
