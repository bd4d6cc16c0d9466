package com.ralviria.foldergallery.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the album list of a PhotoSelectFragment once its fade-out animation ends.
 */
class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    private final PhotoSelectFragment host;

    VisibilityAnimatorListener(PhotoSelectFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        host.albumList.setVisibility(View.GONE);
    }
}
