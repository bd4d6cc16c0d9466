package app.core;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerIconEvent;
import com.xiaopo.flying.sticker.StickerView;

/**
 * Only the onActionUp event notifies the delete listener; the other two icon events are ignored.
 */
public class StickerTouchListener implements StickerIconEvent {
  public DeleteListener listener;
  
  private String tag = null;
  
  @Override
  public void onActionUp(StickerView paramStickerView, MotionEvent paramMotionEvent) {
    DeleteListener deleteListener = this.listener;
    if (deleteListener != null)
      deleteListener.onDelete(); 
  }
  
  /**
   * Returns this for chaining; with a null listener the event does nothing.
   */
  public StickerIconEvent setDeleteListener(DeleteListener paramDeleteListener) {
    this.listener = paramDeleteListener;
    return this;
  }
  
  @Override
  public void onActionDown(StickerView paramStickerView, MotionEvent paramMotionEvent) {}
  
  @Override
  public void onActionMove(StickerView paramStickerView, MotionEvent paramMotionEvent) {}
  
  public static interface DeleteListener {
    void onDelete();
  }
}
