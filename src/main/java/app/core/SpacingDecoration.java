/*
 * Gives every RecyclerView item the same pixel inset on all four sides; the second constructor
 * turns a dimension resource into pixels first.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 0;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpacingDecoration(@NonNull Context context, @DimenRes int spacingRes) {
        this(context.getResources().getDimensionPixelSize(spacingRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // set replaces whatever the base call wrote. Each neighbour adds its own inset, so with
        // spacing 8 two adjacent items sit 16 px apart while the list edges get 8.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
