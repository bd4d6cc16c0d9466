package app.core;

/**
 * Every callback is ignored, for places needing a FfmpegRunner.LoadBinaryCallback.
 */
public class NoOpCallback implements FfmpegRunner.LoadBinaryCallback {
  @Override
  public void onComplete() {}
  
  @Override
  public void onCreated() {}
  
  @Override
  public void onError() {}
  
  @Override
  public void onReady() {}

  @Override
  public void onFinish() {}
}
