/*
 * Stand-in for the ad network's SDK, an ad service that no registry serves and that is not rebuilt
 * here: only the members this app calls, no network. It lets the app's ad flows run end to end.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
  public static TTAdConfig config;
  private static final TTAdManager manager = new TTAdManager();

  /**
   * Only stores the config and ignores the context; the real init also starts the SDK.
   */
  public static void init(Context context, TTAdConfig adConfig) {
    config = adConfig;
  }

  public static TTAdManager getAdManager() {
    return manager;
  }
}
