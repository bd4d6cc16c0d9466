package app.core;

/**
 * Exposes one shared instance with no state; no other instance can be made.
 */
public final class Holder {
  public static final Holder INSTANCE = new Holder();
  
  private Holder() {}
}
