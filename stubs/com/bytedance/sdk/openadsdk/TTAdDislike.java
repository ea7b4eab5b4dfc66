/*
 * Stand-in for the ad network's SDK, an ad service that no registry serves and that is not rebuilt
 * here: only the members this app calls, no network. It lets the app's ad flows run end to end.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

  interface DislikeInteractionCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
  }
}
