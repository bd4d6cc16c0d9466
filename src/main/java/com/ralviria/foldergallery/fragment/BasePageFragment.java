/*
 * Abstract fragment base that keeps its host as a FragmentActivity once attached and holds a page
 * index set by callers through setPageIndex. Both pageIndex and previousIndex start at -1 until a
 * value is assigned.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BasePageFragment extends Fragment {

    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;
    public static final int MODE_FOURTH = 4;
    public static final int MODE_SIXTH = 6;
    public static final int MODE_SEVENTH = 7;
    public static final int MODE_EIGHTH = 8;
    public static final int MODE_NINTH = 9;
    public static final int MODE_TENTH = 10;
    private static final String TAG = BasePageFragment.class.getSimpleName();
    protected FragmentActivity activity;
    protected int pageIndex = -1;
    protected int previousIndex = -1;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a FragmentActivity;
        // subclasses can rely on activity only after onAttach has run.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
