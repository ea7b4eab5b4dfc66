/*
 * Stand-in for the ad network's SDK, an ad service that no registry serves and that is not rebuilt
 * here: only the members this app calls, no network. It lets the app's ad flows run end to end.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

  public TTAdNative createAdNative(Context context) {
    return new TTAdNative(context);
  }
}
