/*
 * Builds the header row for a node in a tree view, showing the node's label, a glyph drawn from a
 * string resource in a PrintView, and an expand arrow. createNodeView must run before toggle,
 * because toggle swaps the glyph on the arrow view stored by the latest createNodeView call.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;
import com.videooo.musiceditorid.veditorplus.storepro.R;

public class HeaderNodeViewBinder extends TreeNode.BaseNodeViewHolder<FolderNodeViewBinder.FolderNode> {
    private PrintView arrowIcon;

    public HeaderNodeViewBinder(Context c) {
        super(c);
    }

    @Override
    public View createNodeView(TreeNode node, FolderNodeViewBinder.FolderNode value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so layout parameters on the layout's root are ignored until the
        // tree view attaches the view.
        final View view = inflater.inflate(R.layout.layout_header_node, null, false);
        TextView textView = view.findViewById(R.id.node_value);
        textView.setText(value.label);
        PrintView iconView = view.findViewById(com.karumi.dexter.R.id.icon);
        iconView.setIconText(context.getResources().getString(value.iconRes));
        // Overwritten on every createNodeView call, so toggle acts on the arrow of the most
        // recently created view.
        arrowIcon = view.findViewById(R.id.arrow_icon);
        // A leaf node has nothing to expand, so its arrow is hidden.
        if (node.isLeaf()) {
            arrowIcon.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void toggle(boolean isExpanded) {
        // Shows the down arrow when the node is expanded and the right arrow when it is collapsed.
        this.arrowIcon.setIconText(context.getResources().getString(isExpanded ? R.string.
                ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
    }
}
