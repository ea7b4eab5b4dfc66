/*
 * Shows one banner ad at the bottom of one activity class and keeps reloading it on a timer.
 * Lifecycle events for that class drive the cycle: resume posts a LoadAdTask on the content view
 * unless a banner is showing, pause removes the posted task, and destroy releases the ad and
 * resets the delay. LoadAdTask finds or creates the container and requests ads. BannerAdListener
 * renders the first ad there and, after a load error or a dislike, schedules the next load. The
 * manager's loadTask, expressAd and delayMillis fields are the state these classes share.
 */
package ads.manager;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.github.panpf.activity.monitor.ActivityLifecycleMonitor;

import java.lang.ref.WeakReference;
import java.util.List;

import app.sdk.core.lifecycle.listener.AdLifecycleListener;
import base.support.app.utils.ActivityUtils;

/**
 * 横幅广告管理类
 */
public class BannerAdManager implements AdLifecycleListener {

  private static final String TAG = "BannerAdManager";

  public AdConfig config;

  /**
   * 当前横幅广告对象
   */
  public TTNativeExpressAd expressAd;
  /**
   * Most recently scheduled task. A pause removes its callback but keeps it here, so the next
   * resume can repost it with the time it has left. LoadAdTask.run clears it when it fires.
   */
  public LoadAdTask loadTask;

  /**
   * 广告作用的activity类
   */
  public Class<?> activityClass;

  public static volatile BannerAdManager instance;

  public BannerAdManager(Class<?> activityClass, AdConfig config) {
    this.activityClass = activityClass;
    this.config = config;
    ActivityLifecycleMonitor.a(this);
  }

  public long delayMillis = 0L;

  /**
   * Returns the stored delay and then turns a zero into two minutes. So the first call gives 0, an
   * immediate load, and every later call gives 120000 ms until a destroy event sets delayMillis
   * back to 0.
   */
  public long nextDelay() {
    long delay = delayMillis;
    if (delay == 0) {
      delayMillis = 2 * 60000L;
    }
    return delay;
  }

  /**
   * The task runs on the content view's message queue and replaces whatever loadTask held. Its
   * absolute due time, now plus delay, lets a resume work out how much of the delay remains.
   */
  public void scheduleLoad(Activity activity, BannerAdManager manager,
      long delay) {
    long time = System.currentTimeMillis() + delay;
    loadTask = new LoadAdTask(new WeakReference<>(activity), manager, time);
    activity.findViewById(android.R.id.content)
        .postDelayed(loadTask, delay);
  }

  @Override
  public void onActivityEvent(Activity activity, int event) {
    if (activityClass.equals(activity.getClass())) {
      // 事件：3为resume，4为pause，7为destroy
      switch (event) {
        case 3:
          ViewGroup container = activity.findViewById(R.id.ad_container_banner);
          // A child in the container means a banner is already shown, so resume schedules nothing.
          boolean hasView = container != null && container.getChildCount() > 0;
          if (!hasView) {
            long delayTime;
            if (loadTask != null) {
              // A task left from a pause is reposted with its remaining time, clamped at 0. For
              // example, a task due 120 s after posting, paused at 50 s and resumed at 80 s, is
              // posted again with 40000 ms; an overdue one gets 0.
              delayTime = Math.max(loadTask.scheduledTime - System.currentTimeMillis(), 0);
              scheduleLoad(activity, BannerAdManager.this, delayTime);
            } else {
              delayTime = nextDelay();
              scheduleLoad(activity, BannerAdManager.this, delayTime);
            }
            Log.d(TAG, "Load ads after " + delayTime + " millisecond on activity resumed");
          }
          break;
        case 4:
          if (loadTask != null) {
            // Only the posted callback is removed; loadTask keeps the task so its due time
            // survives to the next resume.
            activity.findViewById(android.R.id.content).removeCallbacks(loadTask);
            Log.d(TAG, "Cancel delay ads on activity paused");
          }
          break;
        case 7:
          if (loadTask != null) {
            loadTask = null;
          }
          if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
          }
          // With the delay back at zero, the next instance of the activity loads at once on its
          // first resume.
          delayMillis = 0L;
          Log.d(TAG, "Destroyed ads on activity destroyed");
          break;
      }
    }
  }

  /**
   * 广告回调监听类
   */
  public static class BannerAdListener implements TTAdNative.NativeExpressAdListener {

    /**
     * The activity and container are held through weak references, and every callback checks them
     * before touching views. The manager is where rescheduling and the current ad live.
     */
    public BannerAdManager manager;
    public WeakReference<Activity> activityRef;
    public WeakReference<ViewGroup> containerRef;

    public BannerAdListener(WeakReference<Activity> activityRef, WeakReference<ViewGroup> containerRef,
        BannerAdManager manager) {
      this.activityRef = activityRef;
      this.containerRef = containerRef;
      this.manager = manager;
    }

    @Override
    public void onError(int code, String message) {
      Activity activity = activityRef.get();
      if (activity != null && !ActivityUtils.isDestroyed(activity)) {
        Log.e(TAG, "code:" + code + ", message:" + message);
        // Once the first nextDelay call has returned 0, each error reschedules after 120000 ms.
        long delayTime = manager.nextDelay();
        manager.scheduleLoad(activity, manager, delayTime);
        Log.e(TAG, "Load ads after " + delayTime + " millisecond on Load error");
      }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
      Activity activity = activityRef.get();
      ViewGroup container = containerRef.get();
      if (activity == null || ActivityUtils.isDestroyed(activity) || container == null) {
        return;
      }
      // Only the first ad is used although the request asks for three. An empty list changes
      // nothing and schedules no further load.
      if (!ads.isEmpty()) {
        Log.d(TAG, "Load ads success. Show now");
        // The ad held before, such as a dismissed one, is released before it is replaced.
        if (manager.expressAd != null) {
          manager.expressAd.destroy();
        }
        manager.expressAd = ads.get(0);
        manager.expressAd.setSlideIntervalTime(30 * 1000);
        // Captured before render so the render callbacks can log how long rendering took.
        final long startTime = System.currentTimeMillis();
        manager.expressAd.setExpressInteractionListener(
            new TTNativeExpressAd.ExpressAdInteractionListener() {
              @Override
              public void onAdClicked(View view, int type) {
                Log.d(TAG, "onAdClicked");
              }

              @Override
              public void onAdShow(View view, int type) {
                Log.d(TAG, "onAdShow");
              }

              @Override
              public void onRenderSuccess(View view, float width, float height) {
                Log.d("ExpressView",
                    new StringBuilder("render suc:").append(System.currentTimeMillis() - startTime)
                        .toString());
                // Clearing first keeps one banner view in the container. bannerAlignment is
                // matched exactly against "left" and "right"; any other value, null included,
                // centres the view.
                container.removeAllViews();
                int gravity;
                if ("left".equals(manager.config.bannerAlignment)) {
                  gravity = Gravity.LEFT;
                } else if ("right".equals(manager.config.bannerAlignment)) {
                  gravity = Gravity.RIGHT;
                } else {
                  gravity = Gravity.CENTER;
                }
                container.addView(view,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
              }

              @Override
              public void onRenderFail(View view, String msg, int code) {
                Log.d(TAG, new StringBuilder("render fail:")
                    .append(System.currentTimeMillis() - startTime)
                    .append(". ")
                    .append(msg)
                    .append(" code:")
                    .append(code)
                    .toString());
              }
            });
        manager.expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
          @Override
          public void onSelected(int position, String value) {
            Log.d("ExpressView", "click dislike, value=" + value);
            // Emptying the container also lets a later resume schedule a load. The reload here
            // takes its delay from nextDelay, which is 120000 ms once the first delay has been
            // used.
            container.removeAllViews();
            long delayTime = manager.nextDelay();
            manager.scheduleLoad(activity, manager, delayTime);
            Log.d(TAG, "Load ads after " + delayTime + " millisecond on user close ad");
          }

          @Override
          public void onCancel() {
            Log.d("ExpressView", "click dislike, cancel");
          }

          @Override
          public void onRefuse() {
            Log.d("ExpressView", "click dislike, refuse");
          }
        });

        // 4为下载类广告
        if (manager.expressAd.getInteractionType() == 4) {
          manager.expressAd.setDownloadListener(new TTAppDownloadListener() {
            public boolean started = false;

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long current, long total, String fileName, String appName) {
              if (!started) {
                started = true;
              }
            }

            @Override
            public void onDownloadPaused(long current, long total, String fileName,
                String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long current, long total, String fileName, String appName) {
            }
          });
        }

        // Rendering is asynchronous: the view only reaches the container in onRenderSuccess, and a
        // failed render is logged without a retry.
        manager.expressAd.render();
      }
    }
  }

  public static class LoadAdTask implements Runnable {

    public WeakReference<Activity> activityRef;
    public BannerAdManager manager;
    public long scheduledTime;

    public LoadAdTask(WeakReference<Activity> activityRef, BannerAdManager manager,
        long scheduledTime) {
      this.activityRef = activityRef;
      this.manager = manager;
      this.scheduledTime = scheduledTime;
    }

    @Override
    public void run() {
      // Clearing the manager's reference marks that no load is pending. A resume while this
      // request is in flight then takes a fresh delay from nextDelay instead of reposting this
      // task.
      if (manager.loadTask != null) {
        manager.loadTask = null;
      }
      Activity activity = activityRef.get();
      if (activity == null || activity.isFinishing() || (
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
              && activity.isDestroyed())) {
        Log.d(TAG, "Activity destroyed on LoadAdTask.run()");
        return;
      }
      ViewGroup container = activity.findViewById(R.id.ad_container_banner);
      // Without a container in the layout, a full-width, wrap-height FrameLayout with the
      // container id is added at the bottom of the content view. Later lookups by that id, the
      // resume check included, find it there.
      if (container == null) {
        container = activity.findViewById(android.R.id.content);
        FrameLayout fl = new FrameLayout(activity);
        fl.setId(R.id.ad_container_banner);
        container.addView(fl, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        container = fl;
      }
      TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
      // Express size comes from config, and image size is the screen's pixel size.
      AdSlot adSlot =
          new AdSlot.Builder().setCodeId(manager.config.bannerCodeId)
              .setSupportDeepLink(true)
              .setAdCount(3)
              .setExpressViewAcceptedSize(manager.config.bannerExpressWidth,
                  manager.config.bannerExpressHeight)
              .setImageAcceptedSize(activity.getResources().getDisplayMetrics().widthPixels,
                  activity.getResources().getDisplayMetrics().heightPixels)
              .build();
      adNative.loadBannerExpressAd(adSlot,
          new BannerAdListener(new WeakReference<>(activity), new WeakReference<>(container),
              manager));
      Log.d(TAG, "Load ads on LoadAdTask.run()");
    }
  }
}
