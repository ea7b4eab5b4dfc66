/*
 * Stand-in for the ad network's SDK, an ad service that no registry serves and that is not rebuilt
 * here: only the members this app calls, no network. It lets the app's ad flows run end to end.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every load answers on the main looper after the call returns; a null or empty code id fails.
 */
public class TTAdNative {
  public static final int ERROR_NO_CODE_ID = 40001;

  private final Context context;
  private final Handler handler = new Handler(Looper.getMainLooper());

  TTAdNative(Context context) {
    this.context = context;
  }

  private static boolean noCodeId(AdSlot slot) {
    return slot.codeId == null || slot.codeId.isEmpty();
  }

  /**
   * The timeout argument is ignored, so this stub never calls onTimeout. The real SDK reports
   * onTimeout when a splash load exceeds it.
   */
  public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
    handler.post(() -> {
      if (noCodeId(slot)) {
        listener.onError(ERROR_NO_CODE_ID, "code id is empty");
      } else {
        listener.onSplashAdLoad(new TTSplashAd(context));
      }
    });
  }

  public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
    loadExpressAds(slot, listener, 0xFF2E7D32);
  }

  public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
    loadExpressAds(slot, listener, 0xFF6A1B9A);
  }

  private void loadExpressAds(AdSlot slot, NativeExpressAdListener listener, int color) {
    handler.post(() -> {
      if (noCodeId(slot)) {
        listener.onError(ERROR_NO_CODE_ID, "code id is empty");
        return;
      }
      List<TTNativeExpressAd> ads = new ArrayList<>();
      for (int i = 0; i < slot.adCount; i++) {
        ads.add(new TTNativeExpressAd(context, slot, color));
      }
      listener.onNativeExpressAdLoad(ads);
    });
  }

  public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
    handler.post(() -> {
      if (noCodeId(slot)) {
        listener.onError(ERROR_NO_CODE_ID, "code id is empty");
      } else {
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
        listener.onFullScreenVideoCached();
      }
    });
  }

  public interface SplashAdListener {
    void onError(int code, String message);

    void onTimeout();

    void onSplashAdLoad(TTSplashAd ad);
  }

  public interface NativeExpressAdListener {
    void onError(int code, String message);

    void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
  }

  public interface FullScreenVideoAdListener {
    void onError(int code, String message);

    void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

    void onFullScreenVideoCached();
  }
}
