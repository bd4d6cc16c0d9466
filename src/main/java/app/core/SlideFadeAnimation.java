/*
 * Shows or hides a view by running a fade together with a vertical slide. The slide covers the
 * distance from the view's top to the bottom of the screen. The listener makes the view visible
 * when the animation starts, and at the end leaves it visible after showing or GONE after hiding.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class SlideFadeAnimation extends AnimationSet {
    private View target;

    private boolean fadeIn = false;

    public SlideFadeAnimation(View view, boolean fadeIn, long duration) {
        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        super(false);
        this.fadeIn = fadeIn;
        target = view;

        // Alpha animation
        float alphaFrom = fadeIn ? 0 : 1;
        float alphaTo = fadeIn ? 1 : 0;
        AlphaAnimation alpha = new AlphaAnimation(alphaFrom, alphaTo);
        alpha.setDuration(duration);

        // Slide animation
        int distance = fadeIn ? getSlideDistance(view) : 0;
        int toDistance = fadeIn ? 0 : getSlideDistance(view);
        TranslateAnimation slide = new TranslateAnimation(0, 0, distance, toDistance);
        slide.setInterpolator(fadeIn ? new LinearOutSlowInInterpolator() : new FastOutLinearInInterpolator());
        slide.setDuration(duration);

        // Add them to the animation set
        addAnimation(alpha);
        addAnimation(slide);

        setAnimationListener(new VisibilityAnimationListener());
    }

    private int getSlideDistance(View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        // Distance from the view's top to the bottom of the screen
        return screenHeight - view.getTop();
    }

    private class VisibilityAnimationListener implements AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            target.setVisibility(fadeIn ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            target.setVisibility(View.VISIBLE);
        }
    }
}
