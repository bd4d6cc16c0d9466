package com.yalantis.multiselection.lib;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.multiselection.lib.adapter.BaseLeftAdapter;
import com.yalantis.multiselection.lib.adapter.BaseRightAdapter;

/**
 * Stand-in for the Yalantis Multi-Selection library: builds a MultiSelect inside a mount view, the
 * items to choose in a list filling the width and the chosen ones in a sidebar list on the right,
 * sidebarWidth dp wide.
 */
public class MultiSelectBuilder<T> {
    private Context context;
    private ViewGroup mountView;
    private float sidebarWidthDp;
    private BaseLeftAdapter<T, ?> leftAdapter;
    private BaseRightAdapter<T, ?> rightAdapter;

    public MultiSelectBuilder(Class<T> itemClass) {
    }

    public MultiSelectBuilder<T> withContext(Context context) {
        this.context = context;
        return this;
    }

    public MultiSelectBuilder<T> mountOn(ViewGroup mountView) {
        this.mountView = mountView;
        return this;
    }

    public MultiSelectBuilder<T> withSidebarWidth(float sidebarWidthDp) {
        this.sidebarWidthDp = sidebarWidthDp;
        return this;
    }

    public MultiSelectBuilder<T> withLeftAdapter(BaseLeftAdapter<T, ?> leftAdapter) {
        this.leftAdapter = leftAdapter;
        return this;
    }

    public MultiSelectBuilder<T> withRightAdapter(BaseRightAdapter<T, ?> rightAdapter) {
        this.rightAdapter = rightAdapter;
        return this;
    }

    public MultiSelect<T> build() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        RecyclerView leftList = new RecyclerView(context);
        leftList.setLayoutManager(new LinearLayoutManager(context));
        leftList.setAdapter(leftAdapter);
        row.addView(leftList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        RecyclerView rightList = new RecyclerView(context);
        rightList.setLayoutManager(new LinearLayoutManager(context));
        rightList.setAdapter(rightAdapter);
        int sidebarWidth = Math.round(sidebarWidthDp * context.getResources().getDisplayMetrics().density);
        row.addView(rightList, new LinearLayout.LayoutParams(sidebarWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        mountView.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new MultiSelect<>(leftAdapter, rightAdapter, rightList);
    }
}
