/*
 * A BaseFragment whose lifecycle hooks are empty. It carries a Listener field, null unless a
 * subclass sets it, for start, finish, progress and stop events.
 */
package app.core;

import com.ralviria.foldergallery.fragment.BaseFragment;

public class PlayerFragment extends BaseFragment {
  
  protected Listener listener = null;
  
  @Override
  public void initViews() {}
  
  public void popBackStackSafely() {}
  
  @Override
  public void resetState() {}
  
  public static interface Listener {
    void onStart();
    
    void onFinish();
    
    void onProgress(int progress);
    
    void onStop();
  }
}
