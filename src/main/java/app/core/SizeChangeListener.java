package app.core;

/**
 * Reports a size change as two ints and a float.
 */
public interface SizeChangeListener {
  void onSizeChanged(int paramInt1, int paramInt2, float paramFloat);
}
