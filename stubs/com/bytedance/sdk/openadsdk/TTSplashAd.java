/*
 * Stand-in for the ad network's SDK, an ad service that no registry serves and that is not rebuilt
 * here: only the members this app calls, no network. It lets the app's ad flows run end to end.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Its view is a plain solid-colour View. Once its interaction listener is set it reports onAdShow
 * and, after COUNTDOWN_MILLIS, onAdTimeOver.
 */
public class TTSplashAd {
  public static final long COUNTDOWN_MILLIS = 3000L;

  public final View view;
  public AdInteractionListener interactionListener;
  public TTAppDownloadListener downloadListener;

  TTSplashAd(Context context) {
    view = new View(context);
    view.setBackgroundColor(0xFFEF6C00);
    view.setTag(this);
  }

  public View getSplashView() {
    return view;
  }

  public void setSplashInteractionListener(AdInteractionListener listener) {
    interactionListener = listener;
    listener.onAdShow(view, getInteractionType());
    new Handler(Looper.getMainLooper()).postDelayed(listener::onAdTimeOver, COUNTDOWN_MILLIS);
  }

  public int getInteractionType() {
    return TTNativeExpressAd.INTERACTION_TYPE;
  }

  public void setDownloadListener(TTAppDownloadListener listener) {
    downloadListener = listener;
  }

  public interface AdInteractionListener {
    void onAdClicked(View view, int type);

    void onAdShow(View view, int type);

    void onAdSkip();

    void onAdTimeOver();
  }
}
