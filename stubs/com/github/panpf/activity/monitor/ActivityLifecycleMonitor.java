/*
 * Stand-in for the third-party activity-monitor library, which no registry here serves: a small
 * working replacement with only the members this app calls.
 */
package com.github.panpf.activity.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.sdk.core.lifecycle.listener.AdLifecycleListener;

/**
 * Forwards every activity's lifecycle to the registered listeners as numbered events: 1 created,
 * 2 started, 3 resumed, 4 paused, 5 stopped, 6 state saved, 7 destroyed.
 */
public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

  /**
   * Lock guarding {@code n.b}.
   */
  public static final Object m = new Object();

  /**
   * The monitor hooked to the app by {@link #init(Application)}.
   */
  public static ActivityLifecycleMonitor n;

  /**
   * Activities now started: added on start, removed on stop, before the event goes out.
   */
  public final List<Activity> b = new ArrayList<>();

  public final List<AdLifecycleListener> listeners = new CopyOnWriteArrayList<>();

  public static void init(Application application) {
    n = new ActivityLifecycleMonitor();
    application.registerActivityLifecycleCallbacks(n);
  }

  public static void a(AdLifecycleListener listener) {
    n.listeners.add(listener);
  }

  private void post(Activity activity, int event) {
    for (AdLifecycleListener listener : listeners) {
      listener.onActivityEvent(activity, event);
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    post(activity, 1);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    synchronized (m) {
      b.add(activity);
    }
    post(activity, 2);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    post(activity, 3);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    post(activity, 4);
  }

  @Override
  public void onActivityStopped(Activity activity) {
    synchronized (m) {
      b.remove(activity);
    }
    post(activity, 5);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    post(activity, 6);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    post(activity, 7);
  }
}
