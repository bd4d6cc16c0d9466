/*
 * Panel with a bubble slider for picking the transition time in whole seconds from 3 to 8.
 * initViews labels the six sections and seeds the slider from SpeedController's current speed,
 * snapped to an allowed value. onAttach keeps the hosting PreviewActivity, and each user drag
 * writes the index and the seconds back to it. The fragment must be attached to a PreviewActivity,
 * because onAttach casts the context.
 */
package com.ralviria.foldergallery.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralviria.foldergallery.activity.PreviewActivity;
import com.ralviria.foldergallery.custom.BubbleSeekBar;
import com.videooo.musiceditorid.veditorplus.storepro.R;

import app.core.AppLog;
import app.core.SpeedController;

public class TransitionTimeFragment extends BaseFragment implements BubbleSeekBar.OnProgressChangedListener {
   private BubbleSeekBar seekBar;


   @Override
   public void initViews() {
      seekBar = (BubbleSeekBar) findViewById2(R.id.demo_3_seek_bar_1);
      seekBar.setOnProgressChangedListener(this);
      // Section labels: transition durations from 3 to 8 seconds
      seekBar.setCustomSectionTextArray((sectionCount, array) -> {
         array.clear();
         array.put(0, "3s");
         array.put(1, "4s");
         array.put(2, "5s");
         array.put(3, "6s");
         array.put(4, "7s");
         array.put(5, "8s");
         return array;
      });
      AppLog.logError("xxx transition time: " + SpeedController.getInstance().getSpeed());
      // Example: a speed of 6 seeds the slider at 6, while a speed of 5.5 matches no entry and
      // seeds it at 4.
      seekBar.setProgress(toAvailableSpeed(SpeedController.getInstance().getSpeed()));
   }

   private PreviewActivity activity;
   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Kept for the drag callback, which writes to it; if the fragment is attached to any other
      // activity, this cast throws ClassCastException.
      activity = (PreviewActivity) context;
   }


   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_time,container,false);
   }

   /**
    * Compares with exact float equality, so only the six whole values pass through. Anything else,
    * including 0, falls back to index 1, which is 4 seconds.
    */
   private float toAvailableSpeed(float speed) {
      float [] availableSpeeds = new float[]{3f, 4f, 5f, 6f, 7f, 8f};
      for (int i = 0; i < availableSpeeds.length; i++) {
         if (speed == availableSpeeds[i]) {
            return availableSpeeds[i];
         }
      }
      return availableSpeeds[1];
   }

   @Override
   public void onTransitionProgressChanged(BubbleSeekBar transitionSeekBar, int progress, float progressFloat, boolean fromUser) {
      AppLog.logError("xxx progress: " + progress + "___" + progressFloat + "__" + transitionSeekBar.getProgress());
      // Ignores programmatic changes, such as the setProgress in initViews, so only drags update
      // the activity. The progress is in seconds (3 to 8); its index among them is stored.
      if (fromUser) {
         // Example: a drag to 5 stores index 2 and passes 5 seconds.
         activity.transitionTimeIndex = progress - 3;
         activity.updateTransitionTime(progress);
      }
   }

   @Override
   public void onTransitionTouchReleased(BubbleSeekBar transitionSeekBar, int progress, float progressFloat) {
   }

   @Override
   public void onTransitionProgressFinished(BubbleSeekBar transitionSeekBar, int progress, float progressFloat, boolean fromUser) {
   }
}
