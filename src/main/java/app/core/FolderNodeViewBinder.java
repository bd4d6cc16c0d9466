/*
 * Builds the row view for each folder node in a tree view, showing the folder's label and icon
 * glyph with buttons that add a child folder or remove the node. toggle swaps the arrow glyph on
 * expand and collapse, and FolderNode carries the icon, label and path tag for each node.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;
import com.videooo.musiceditorid.veditorplus.storepro.R;

public class FolderNodeViewBinder extends TreeNode.BaseNodeViewHolder<FolderNodeViewBinder.FolderNode> {
    /**
     * Both widgets belong to the view from the latest createNodeView call, and toggle updates
     * that arrow.
     */
    private TextView valueText;
    private PrintView arrowIcon;
    public String title;

    public FolderNodeViewBinder( Context context) {
        super(context);
    }

    @Override
    public View createNodeView( TreeNode node,  FolderNodeViewBinder.FolderNode value) {
        // Inflated with no parent; each call creates a new row view.
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_icon_node, null, false);
        this.valueText = (TextView)view.findViewById(R.id.node_value);
        this.valueText.setText(value.label);
        PrintView iconView = (PrintView) view.findViewById(com.karumi.dexter.R.id.icon);
        // iconRes names a string resource whose text PrintView draws as a glyph.
        iconView.setIconText(this.context.getResources().getString(value.iconRes));
        this.arrowIcon = (PrintView) view.findViewById(R.id.arrow_icon);
        // Each click adds another child with the same label and tag, so a parent tagged "Music"
        // gets children tagged "Music/New Folder".
        view.findViewById(R.id.btn_addFolder).setOnClickListener(
                           new View.OnClickListener() {
                            public void onClick( View v) {
                                    // Adds a child labelled "New Folder" under the clicked node;
                                    // its tag is that path, created when an export uses it.
                                    getTreeView().addNode(node, new TreeNode(new FolderNodeViewBinder.FolderNode(R.string.ic_folder,
                                     "New Folder", value.tag + "/New Folder")));
                                   }
                            });

        view.findViewById(R.id.btn_delete).setOnClickListener(
                            new View.OnClickListener() {
                             public void onClick( View v) {
                                     // Removes this node from the tree view that owns this holder.
                                     getTreeView().removeNode(node);
                                    }
                             });

        // Top-level folders cannot be deleted
        if(node.getLevel() == 1) {
            view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void toggle(boolean isExpand) {
        // Down arrow when expanded, right arrow when collapsed.
        this.arrowIcon.setIconText(this.context.getResources().getString(isExpand?R.string.ic_keyboard_arrow_down:R.string.ic_keyboard_arrow_right));
    }

    /**
     * iconRes is a string resource id, label is the shown text and tag is the folder path that
     * child nodes extend.
     */
    public static class FolderNode {
        public int iconRes;
        public String label;
        public String tag;

        public FolderNode( int iconRes,  String label,  String tag) {
            this.iconRes = iconRes;
            this.label = label;
            this.tag = tag;
        }
    }
}
