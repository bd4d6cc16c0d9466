/*
 * Lets a sticker icon report a release to one DeleteListener. setDeleteListener returns this same
 * object typed as StickerIconEvent, so the call can be chained where an icon event is expected.
 */
package app.core;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerIconEvent;
import com.xiaopo.flying.sticker.StickerView;

/**
 * Only the onActionUp event notifies the delete listener; the other two icon events are ignored.
 */
public class StickerTouchListener implements StickerIconEvent {
  /**
   * Public, so it can also be set without the setter; while it is null, a release does nothing.
   */
  public DeleteListener listener;
  
  private String tag = null;
  
  @Override
  public void onActionUp(StickerView stickerView, MotionEvent event) {
    if (listener != null)
      listener.onDelete(); 
  }
  
  public StickerIconEvent setDeleteListener(DeleteListener listener) {
    this.listener = listener;
    return this;
  }
  
  @Override
  public void onActionDown(StickerView stickerView, MotionEvent event) {}
  
  @Override
  public void onActionMove(StickerView stickerView, MotionEvent event) {}
  
  public static interface DeleteListener {
    void onDelete();
  }
}
