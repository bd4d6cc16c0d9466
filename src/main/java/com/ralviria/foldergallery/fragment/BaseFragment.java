/*
 * Base for the app's screens. It calls the subclass's initViews once the view exists and tracks
 * whether the fragment is paused. It also offers helpers that add or replace a fragment in a
 * container, pick an animation from a transition code and put each change on the back stack. The
 * Safely variants read isPaused, which onPause and onResume set, to choose between
 * commitAllowingStateLoss and commit, and fall back to the plain helpers if committing throws.
 * getContext returns the Context stored in onAttach before asking the superclass.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.videooo.musiceditorid.veditorplus.storepro.R;

import app.core.AppLog;

public abstract class BaseFragment extends Fragment {
    /**
     * Indicate No Transition
     */
    public static final int TRANSITION_NONE = 0;
    /**
     * Indicate Fade Transition
     */
    public static final int TRANSITION_FADE = 1;
    /**
     * Indicate Slide Transition
     */
    public static final int TRANSITION_SLIDE = 2;
    /**
     * Indicate No Transition
     */
    public static final int TRANSITION_TYPE_3 = 3;
    /**
     * Indicate No Transition
     */
    public static final int TRANSITION_TYPE_4 = 4;
    /**
     * Indicate No Transition
     */
    public static final int TRANSITION_TYPE_5 = 5;
    /**
     * Variable indicate context
     */
    protected Context context = null;
    /**
     * Variable indicate it pause or resume
     */
    public boolean isPaused = false;

    /**
     * Method return the View with the given id
     */
    public View findViewById2(@IdRes int id) {
        // getView() is non-null only between onCreateView and onDestroyView; initViews runs from
        // onViewCreated, so lookups made there find the inflated layout.
        return getView().findViewById(id);
    }

    /**
     * Same as findViewById2: the View with the given id in this fragment's view
     */
    public View findViewById(@IdRes int id) {
        return findViewById2(id);
    }

    /**
     * Hook for screens that return to their first state; nothing to reset here
     */
    public void resetState() {
    }

    /**
     * Implement method<br>
     * Override to init view and add onClick...
     */
    public abstract void initViews();

    /**
     * Method add fragment to container
     */
    public void addFragment(Fragment f, int containerViewId, int transitionType) {
        // The fade and slide codes set the enter, exit, pop-enter and pop-exit animations; 0, 3,
        // 4, 5 and any other value leave no custom animation. The fragment is tagged with its
        // class name, so findFragmentByTag with that name finds it again.
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        switch (transitionType) {
            case TRANSITION_NONE:
                break;

            case TRANSITION_FADE:
                transaction
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in,
                                R.anim.fade_out);
                break;

            case TRANSITION_SLIDE:
                transaction.setCustomAnimations(R.anim.animation_left_to_right,
                        R.anim.animation_right_to_left, R.anim.animation_left_to_right,
                        R.anim.animation_right_to_left);
                break;

            case TRANSITION_TYPE_3:
                break;

            case TRANSITION_TYPE_4:
                break;

            case TRANSITION_TYPE_5:
                break;

        }
        transaction.add(containerViewId, f, f.getClass().getName());
        transaction.addToBackStack(null);
        // commitAllowingStateLoss does not throw after the activity has saved its state, but a
        // change made then can be lost if the activity is re-created.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public Context getContext() {
        // The Context saved in onAttach takes precedence; super.getContext() is used only while
        // that field is still null, before the first attach.
        return context != null ? context : super.getContext();
    }

    /**
     * Method replace a fragment in the layout specified<br>
     */
    public void replaceFragment(Fragment f, int containerViewId, int transition) {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        switch (transition) {
            case TRANSITION_NONE:
                break;
            case TRANSITION_FADE:
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                break;

            case TRANSITION_SLIDE:
                ft.setCustomAnimations(R.anim.animation_left_to_right, R.anim.animation_right_to_left, R.anim.animation_left_to_right, R.anim.animation_right_to_left);
                break;

            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
        }
        // replace removes the fragments currently in containerViewId before adding f; because the
        // change is on the back stack, Back brings them back.
        ft.replace(containerViewId, f, f.getClass().getName());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Method add a fragment to the layout specified<br>
     */
    public void addFragmentSafely(Fragment f, int containerViewId, int transition) {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        switch (transition) {
            case TRANSITION_NONE:
                break;
            case TRANSITION_FADE:
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                break;

            case TRANSITION_SLIDE:
                ft.setCustomAnimations(R.anim.animation_left_to_right, R.anim.animation_right_to_left, R.anim.animation_left_to_right, R.anim.animation_right_to_left);
                break;

            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
        }
        ft.add(containerViewId, f, f.getClass().getName());
        ft.addToBackStack(null);
        try {
            // isPaused decides between commitAllowingStateLoss (the host's state may be saved) and
            // commit. If that call throws, addFragment retries with transition 0, so no animation
            // is used, allowing state loss.
            if (this.isPaused) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        } catch (Exception e) {
            addFragment(f, containerViewId, TRANSITION_NONE);
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved for getContext, which prefers it over the superclass's value.
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                      @Nullable Bundle savedInstanceState) {
        // Each subclass shown here overrides this to inflate its own layout; the Fragment default
        // gives a view only when a layout id was passed to its constructor.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set after super, so the Safely helpers use commitAllowingStateLoss from here until
        // onResume clears it.
        this.isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isPaused = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(getView(), savedInstanceState);
        // Called only after the view is attached to the fragment, which findViewById2 in
        // subclasses relies on.
        initViews();
    }

    /**
     * Uses the same transition codes and class-name tag as replaceFragment, but the commit style
     * depends on isPaused.
     */
    public void replaceFragmentSafely(Fragment f, int containerViewId, int transition) {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        switch (transition) {
            case TRANSITION_NONE:
                break;
            case TRANSITION_FADE:
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                break;

            case TRANSITION_SLIDE:
                ft.setCustomAnimations(R.anim.animation_left_to_right, R.anim.animation_right_to_left, R.anim.animation_left_to_right, R.anim.animation_right_to_left);
                break;

            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
        }
        ft.replace(containerViewId, f, f.getClass().getName());
        ft.addToBackStack(null);
        try {
            // As in addFragmentSafely: commitAllowingStateLoss while paused and commit otherwise.
            // On failure, replaceFragment retries with the same transition, allowing state loss.
            if (this.isPaused) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            replaceFragment(f, containerViewId, transition);
        }
    }

    public void popBackStackSafely(){
        try {
            // popBackStack runs asynchronously and throws IllegalStateException once the
            // activity's state is saved; that case is logged instead of crashing.
            requireActivity().getSupportFragmentManager().popBackStack();
        } catch (IllegalStateException e){
            AppLog.logError("xxx backPressed failed");
            e.printStackTrace();
        }
    }
}
