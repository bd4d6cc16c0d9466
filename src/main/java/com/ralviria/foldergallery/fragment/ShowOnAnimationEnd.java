/*
 * Animator callback that reveals the host photo-select fragment's album list, setting it VISIBLE
 * only after the animation has finished rather than when it starts.
 */
package com.ralviria.foldergallery.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowOnAnimationEnd extends AnimatorListenerAdapter {
   final PhotoSelectFragment host;

   ShowOnAnimationEnd(PhotoSelectFragment photoSelectFragment) {
      host = photoSelectFragment;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      host.albumList.setVisibility(View.VISIBLE);
   }
}
