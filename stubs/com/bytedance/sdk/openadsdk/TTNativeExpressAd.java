/*
 * Stand-in for the ad network's SDK, an ad service that no registry serves and that is not rebuilt
 * here: only the members this app calls, no network. It lets the app's ad flows run end to end.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Its view is a plain solid-colour View of the slot's express size (height 0: two thirds of the
 * width).
 */
public class TTNativeExpressAd {
  /**
   * A landing-page ad: not the download type 4.
   */
  public static final int INTERACTION_TYPE = 2;

  public final View view;
  private final AdSlot slot;
  public int slideIntervalTime;
  public ExpressAdInteractionListener interactionListener;
  public Activity dislikeActivity;
  public TTAdDislike.DislikeInteractionCallback dislikeCallback;
  public TTAppDownloadListener downloadListener;
  public boolean destroyed;

  TTNativeExpressAd(Context context, AdSlot slot, int color) {
    this.slot = slot;
    float density = context.getResources().getDisplayMetrics().density;
    float height = slot.expressHeight > 0 ? slot.expressHeight : slot.expressWidth * 2 / 3;
    view = new View(context);
    view.setBackgroundColor(color);
    view.setMinimumWidth((int) (slot.expressWidth * density));
    view.setMinimumHeight((int) (height * density));
    view.setTag(this);
  }

  public void setSlideIntervalTime(int millis) {
    slideIntervalTime = millis;
  }

  public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
    interactionListener = listener;
  }

  public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    dislikeActivity = activity;
    dislikeCallback = callback;
  }

  public int getInteractionType() {
    return INTERACTION_TYPE;
  }

  public void setDownloadListener(TTAppDownloadListener listener) {
    downloadListener = listener;
  }

  /**
   * Reports success at once and never calls onRenderFail; the real SDK renders asynchronously and
   * can fail.
   */
  public void render() {
    if (interactionListener != null) {
      interactionListener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
    }
  }

  public void destroy() {
    destroyed = true;
    if (view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
  }

  public interface ExpressAdInteractionListener {
    void onAdClicked(View view, int type);

    void onAdShow(View view, int type);

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(View view, float width, float height);
  }
}
