/*
 * Animator callback that, once an animation finishes, removes the host trim-video fragment's play
 * button from layout with GONE, skipping it when the button is null.
 */
package com.ralviria.foldergallery.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideOnAnimationEnd extends AnimatorListenerAdapter {
   final TrimVideoFragment host;

   HideOnAnimationEnd(TrimVideoFragment trimVideoFragment) {
      host = trimVideoFragment;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      if (host.playButton != null) {
         host.playButton.setVisibility(View.GONE);
      }
   }
}
