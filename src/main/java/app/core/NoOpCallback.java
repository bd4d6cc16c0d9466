package app.core;

/**
 * Every callback is ignored, for places needing a PlayerCallbacks.
 */
public class NoOpCallback implements PlayerCallbacks {
  @Override
  public void onComplete() {}
  
  @Override
  public void onCreated() {}
  
  @Override
  public void onError() {}
  
  @Override
  public void onReady() {}
}
