package app.sdk.core.lifecycle.listener;

import android.app.Activity;

/**
 * Receives the lifecycle events of every activity from ActivityLifecycleMonitor.
 */
public interface AdLifecycleListener {

  /**
   * @param event 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6 state saved, 7 destroyed
   */
  void onActivityEvent(Activity activity, int event);
}
