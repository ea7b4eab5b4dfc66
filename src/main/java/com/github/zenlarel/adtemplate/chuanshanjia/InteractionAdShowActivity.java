/*
 * Shows whichever interaction ad InteractionAdManager currently holds in its static fields. The
 * express ad wins over the full-screen video ad, and the activity closes at once when neither is
 * set. The express path inflates a layout with a back control and a container, then renders the ad
 * and moves the rendered view into that container. The full-screen path hands display to the SDK
 * and waits for its close callback. Both paths end by calling InteractionAdManager.destroyAds()
 * and then finishing. Back presses are ignored, so these two exits are the only ones this code
 * provides.
 */
package com.github.zenlarel.adtemplate.chuanshanjia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import ads.manager.InteractionAdManager;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

@SuppressLint("LongLogTag")
public class InteractionAdShowActivity extends Activity {
    /**
     * Left empty so the system back action does nothing; the user can leave only through the back
     * view or, for video, the ad's own close callback.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both static fields are read once here, so later changes to the manager's fields do not
        // affect the ad this instance shows.
        TTNativeExpressAd expressAd = InteractionAdManager.interactionExpressAd;
        TTFullScreenVideoAd fullScreenAd = InteractionAdManager.fullScreenAd;

        // With nothing to show, finish and return before any content view or listener is set up.
        if (expressAd == null && fullScreenAd == null) {
            finish();
            return;
        }

        setTitle(null);
        // Keeps a touch outside a dialog-style window from closing the activity without destroyAds
        // running.
        setFinishOnTouchOutside(false);
        // When both ads are set, only the express ad is shown here; the video ad is left to
        // whatever destroyAds does.
        if (expressAd != null) {
            setContentView(R.layout.chuanshanjia_ad_interaction);
            findViewById(R.id.ad_interaction_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The manager's ads are destroyed before finishing, so the shared references
                    // do not outlive this screen.
                    InteractionAdManager.destroyAds();
                    InteractionAdShowActivity.this.finish();
                }
            });
            final ViewGroup adContainer = findViewById(R.id.ad_interaction_container);
            // Captured before render() so both render logs report elapsed milliseconds, e.g. start
            // 1000 and success at 1350 logs "render suc:350".
            final long startMillis = System.currentTimeMillis();
            expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Log.d("InteractionAdShowActivity", "onAdClicked");
                }

                @Override
                public void onAdShow(View view, int type) {
                    Log.d("InteractionAdShowActivity", "onAdShow");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.d("InteractionAdShowActivity", "render fail:" + (System.currentTimeMillis() - startMillis) + ". " + msg + " code:" + code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Log.d("ExpressView", "render suc:" + (System.currentTimeMillis() - startMillis));
                    // Clearing first means a repeated success callback replaces the view instead
                    // of stacking a second copy.
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                }
            });
            // 4: download-type ad
            if (expressAd.getInteractionType() == 4) {
                // Every callback is a no-op except onDownloadActive, which sets the per-listener
                // flag on the first progress event and leaves it set.
                expressAd.setDownloadListener(new TTAppDownloadListener() {
                    boolean downloadActive = false;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadActive) {
                            downloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
            // Called last, after both listeners are attached, so the render and download callbacks
            // reach them.
            expressAd.render();
        } else {
            if (fullScreenAd == null) {
                finish();
                return;
            }
            // Only onAdClose leaves this branch; the other callbacks just log.
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Log.d("InteractionAdShowActivity", "onAdShow");
                }

                @Override
                public void onVideoComplete() {
                    Log.d("InteractionAdShowActivity", "onVideoComplete");

                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("InteractionAdShowActivity", "onAdVideoBarClick");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("InteractionAdShowActivity", "onSkippedVideo");

                }

                @Override
                public void onAdClose() {
                    Log.d("InteractionAdShowActivity", "onAdClose");
                    // Same release-then-finish order as the express back button.
                    InteractionAdManager.destroyAds();
                    InteractionAdShowActivity.this.finish();
                }
            });
            // Same download-type test as in the express branch; the listener's callbacks do
            // nothing beyond recording the first active event.
            if (fullScreenAd.getInteractionType() == 4) {
                fullScreenAd.setDownloadListener(new TTAppDownloadListener() {
                    boolean downloadActive = false;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadActive) {
                            downloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
            // Listeners are attached before this call so no early callback is missed; this
            // activity is passed as the host that shows the video.
            fullScreenAd.showFullScreenVideoAd(this);
        }
    }
}
