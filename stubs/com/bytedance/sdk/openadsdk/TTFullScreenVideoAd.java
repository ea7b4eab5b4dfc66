/*
 * Stand-in for the ad network's SDK, an ad service that no registry serves and that is not rebuilt
 * here: only the members this app calls, no network. It lets the app's ad flows run end to end.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Showing reports onAdShow, then after PLAY_MILLIS onVideoComplete and onAdClose.
 */
public class TTFullScreenVideoAd {
  public static final long PLAY_MILLIS = 5000L;

  public FullScreenVideoAdInteractionListener interactionListener;
  public TTAppDownloadListener downloadListener;

  public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
    interactionListener = listener;
  }

  public int getInteractionType() {
    return TTNativeExpressAd.INTERACTION_TYPE;
  }

  public void setDownloadListener(TTAppDownloadListener listener) {
    downloadListener = listener;
  }

  /**
   * No player screen opens here; the real SDK plays the video in an activity of its own.
   */
  public void showFullScreenVideoAd(Activity activity) {
    final FullScreenVideoAdInteractionListener listener = interactionListener;
    if (listener == null) {
      return;
    }
    listener.onAdShow();
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
      listener.onVideoComplete();
      listener.onAdClose();
    }, PLAY_MILLIS);
  }

  public interface FullScreenVideoAdInteractionListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onSkippedVideo();
  }
}
