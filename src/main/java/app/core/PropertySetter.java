package app.core;

/**
 * Static setters that take a listener and a float, int or AudioProfile value; the bodies are
 * empty, so calls have no effect.
 */
public final class PropertySetter {
  public static void setFloat(ValueChangeListener paramValueChangeListener, float paramFloat) {}
  
  public static void setInt(ValueChangeListener paramValueChangeListener, int paramInt) {}
  
  public static void setProfile(ValueChangeListener paramValueChangeListener, AudioProfile paramAudioProfile) {}
}
