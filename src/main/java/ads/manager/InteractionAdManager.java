/*
 * Loads one interstitial ad or full-screen video for one activity class and launches
 * InteractionAdShowActivity to show it. config.showMode picks how lifecycle events are handled. In
 * "backToApp" mode a loaded ad is kept until the app returns from the background a configured
 * number of times; otherwise loading is delayed on resume and the ad is shown as soon as it
 * arrives. LoadAdTask picks the ad kind by a weighted random draw and hands the result to a
 * listener, which releases any earlier ad before storing the new one in a static field. Load
 * errors reschedule through nextDelay.
 */
package ads.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.github.panpf.activity.monitor.ActivityLifecycleMonitor;
import com.github.zenlarel.adtemplate.chuanshanjia.InteractionAdShowActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

import app.sdk.core.lifecycle.listener.AdLifecycleListener;
import base.support.app.utils.ActivityUtils;

/**
 * 插屏广告管理类
 */
@SuppressLint("LongLogTag")
public class InteractionAdManager implements AdLifecycleListener {

  private static final String TAG = "InteractionAdManager";

  /**
   * 插屏广告和全屏视频广告以指定的函数几率装载
   */
  public int[] weights = new int[10];
  public Random random = new Random();

  /**
   * 当前插屏广告对象
   */
  public static TTNativeExpressAd interactionExpressAd;

  /**
   * 当前全屏视频广告对象
   */
  public static TTFullScreenVideoAd fullScreenAd;

  public AdConfig config;

  /**
   * 广告作用的activity类
   */
  public Class<?> activityClass;

  /**
   * 广告加载任务
   */
  public LoadAdTask loadTask;

  /**
   * 是否在回到App时显示广告
   */
  public boolean adPending = false;
  /**
   * 从其他App返回本App次数
   */
  public int backToAppCount = 0;

  public static volatile InteractionAdManager instance;

  public InteractionAdManager(Class<?> activityClass, AdConfig config) {
    this.activityClass = activityClass;
    this.config = config;
    // 启动时根据config读取配置，若不存在任一广告(插屏或全屏视频)则不侦听生命周期
    if (config.interactionCodeId != null || config.fullScreenCodeId != null) {
      ActivityLifecycleMonitor.a(this);
    }
    // The probability is clamped to [0, 1] and turned into that many ones out of ten at the front
    // of weights. For example, 0.5 gives five ones and five zeros, a negative value gives none,
    // and anything above 1 gives all ten.
    int count = (int) (10.0f * Math.min(Math.max(config.interactionProbability, 0), 1.0f));
    for (int i = 0; i < count; i++) {
      weights[i] = 1;
    }
  }

  /**
   * Every successful load calls this before storing its ad, so at most one of the two static
   * fields is set at a time. The interstitial is destroyed, while the video is only dereferenced.
   */
  public static void destroyAds() {
    if (interactionExpressAd != null) {
      interactionExpressAd.destroy();
      interactionExpressAd = null;
    }
    if (fullScreenAd != null) {
      // 全屏视频只把引用置为空
      fullScreenAd = null;
    }
  }

  public long delayMillis = 0L;

  /**
   * A stored zero means first use: the call returns 10000 ms and stores 120000 ms. Every later
   * call returns 120000 ms until a destroy event sets delayMillis back to 0.
   */
  public long nextDelay() {
    long delay = delayMillis;
    if (delay == 0) {
      delay = 10 * 1000L;
      delayMillis = 2 * 60000L;
    }
    return delay;
  }

  /**
   * @return 是否为回到App时显示广告的模式
   */
  public boolean isBackToAppMode() {
    // Any other showMode, null included, selects showing the ad right after it loads.
    return "backToApp".equals(config.showMode);
  }

  /**
   * 安排一次广告加载任务
   */
  public void scheduleLoad(Activity activity, InteractionAdManager manager,
      long delay) {
    // The task runs on the content view's message queue and replaces loadTask. Its absolute due
    // time lets a resume repost it with what remains of the delay.
    long time = System.currentTimeMillis() + delay;
    loadTask = new LoadAdTask(new WeakReference<>(activity), manager, time);
    activity.findViewById(android.R.id.content).postDelayed(loadTask, delay);
  }

  /**
   * 广告加载任务
   */
  public static class LoadAdTask implements Runnable {

    public WeakReference<Activity> activityRef;
    public InteractionAdManager manager;
    public long scheduledTime;

    public LoadAdTask(WeakReference<Activity> activityRef, InteractionAdManager manager,
        long scheduledTime) {
      this.activityRef = activityRef;
      this.manager = manager;
      this.scheduledTime = scheduledTime;
    }

    @Override
    public void run() {
      // Clearing the manager's reference marks that no load is pending, so the next resume
      // schedules anew instead of reposting this task.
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

      // With both code ids set, one of the ten weights is drawn uniformly: a 1 loads the
      // full-screen video and a 0 the interstitial, so five ones give each kind even odds. With
      // one id set, that kind is loaded; with neither, nothing is requested.
      if (manager.config.interactionCodeId != null
          && manager.config.fullScreenCodeId != null) {
        int weight = manager.weights[manager.random.nextInt(manager.weights.length)];
        if (weight == 1) {
          loadFullScreenAd(activity, manager.config.fullScreenCodeId);
        } else {
          loadInteractionAd(activity, manager.config.interactionCodeId);
        }
      } else {
        if (manager.config.interactionCodeId != null) {
          loadInteractionAd(activity, manager.config.interactionCodeId);
        } else if (manager.config.fullScreenCodeId != null) {
          loadFullScreenAd(activity, manager.config.fullScreenCodeId);
        }
      }
    }

    public final void loadFullScreenAd(Activity activity, String fullScreenCodeId) {
      // 创建全屏视频广告请求参数AdSlot，方向1为竖屏
      TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
      // The express width is 70% of the screen width in pixels, 756 on a 1080-pixel screen, and
      // the height is passed as 0.
      AdSlot adSlot = new AdSlot.Builder().setCodeId(fullScreenCodeId)
          .setSupportDeepLink(true)
          .setOrientation(1)
          .setExpressViewAcceptedSize(
              activity.getResources().getDisplayMetrics().widthPixels * 0.7f, 0)
          .setImageAcceptedSize(activity.getResources().getDisplayMetrics().widthPixels,
              activity.getResources().getDisplayMetrics().heightPixels)
          .build();
      adNative.loadFullScreenVideoAd(adSlot,
          new FullScreenVideoListener(new WeakReference<>(activity), manager));
      Log.d(TAG, "Load video ad on LoadAdTask.run()");
    }

    public final void loadInteractionAd(Activity activity, String interactionCodeId) {
      // Asks for a single ad at the configured express width and height.
      TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);

      // 创建广告请求参数AdSlot
      AdSlot adSlot =
          new AdSlot.Builder().setCodeId(interactionCodeId)
              .setSupportDeepLink(true)
              .setAdCount(1)
              .setExpressViewAcceptedSize(manager.config.interactionExpressWidth,
                  manager.config.interactionExpressHeight)
              .build();

      // 请求广告，调用插屏广告加载异步接口
      adNative.loadInteractionExpressAd(adSlot,
          new InteractionAdManager.InteractionAdListener(new WeakReference<>(activity), manager));
      Log.d(TAG, "Load ad on LoadAdTask.run()");
    }
  }

  @Override
  public void onActivityEvent(Activity activity, int event) {
    if (activityClass.equals(activity.getClass())) {
      // 事件：3为resume，4为pause，7为destroy
      if (isBackToAppMode()) {
        switch (event) {
          // adPending turns true only when the size read under the lock is zero; otherwise the
          // handler returns at once. The next resume consumes the flag.
          case 5:
            // 监视器中已无记录的Activity时，视为App进入后台，回来时显示广告
            int startedCount;
            synchronized (ActivityLifecycleMonitor.m) {
              startedCount = ActivityLifecycleMonitor.n.b.size();
            }
            adPending = startedCount == 0;
            if (!adPending) {
              return;
            }
            Log.d(TAG, "The ad will be displayed when you return to the app again");
            break;
          case 3:
            if (adPending) {
              // 每次从后台回到前台时都算一次跳转（无论是否跳转到本应用中）
              adPending = false;
              // The count grows on every flagged return, whether or not an ad is ready. With a
              // threshold of 3, the first two returns only log "1 < 3" and "2 < 3", and the third
              // starts the show activity and resets the count to 0. A threshold of 1 or less shows
              // on every return that finds an ad ready.
              backToAppCount++;
              if (interactionExpressAd != null || fullScreenAd != null) {
                if (backToAppCount >= config.backToAppThreshold) {
                  backToAppCount = 0;
                  Intent interactionIntent = new Intent(activity, InteractionAdShowActivity.class);
                  activity.startActivity(interactionIntent);
                  Log.d(TAG, "Show ad on activity resume");
                } else {
                  Log.d(TAG, new StringBuilder("Back to app count. ")
                      .append(backToAppCount)
                      .append(" < ")
                      .append(config.backToAppThreshold)
                      .toString());
                }
              } else {
                // With nothing loaded, a load starts at once. In this mode the listener only
                // stores the result, so it is shown on a later return.
                scheduleLoad(activity, InteractionAdManager.this, 0L);
                Log.e(TAG, "No prepared ad on activity resume. Load new ad");
              }
            } else {
              // 已有加载成功的广告时不重复加载
              if (interactionExpressAd != null || fullScreenAd != null) {
                return;
              }
              // An ordinary resume with no ad held loads at once, so an ad can be ready before the
              // app next leaves the foreground.
              scheduleLoad(activity, InteractionAdManager.this, 0L);
              Log.d(TAG, "Load ad on activity resumed");
            }
            break;
          case 7:
            if (loadTask != null) {
              loadTask = null;
            }
            // destroyAds clears static fields shared by every manager. The reset delay makes the
            // next instance wait the 10-second first delay again.
            destroyAds();
            delayMillis = 0L;
            Log.d(TAG, "Destroyed ad on activity destroyed");
            break;
        }
      } else {
        switch (event) {
          case 3:
            // 已有加载成功的广告时不重复加载
            if (interactionExpressAd != null || fullScreenAd != null) {
              return;
            }
            // The pending task is reposted with its remaining time, or a new delay comes from
            // nextDelay: the first resume waits 10000 ms and later ones 120000 ms.
            long delayTime;
            if (loadTask != null) {
              delayTime = Math.max(loadTask.scheduledTime - System.currentTimeMillis(), 0);
              scheduleLoad(activity, InteractionAdManager.this, delayTime);
            } else {
              delayTime = nextDelay();
              scheduleLoad(activity, InteractionAdManager.this, delayTime);
            }
            Log.d(TAG, "Load ad after " + delayTime + " millisecond on activity resumed");
            break;
          case 4:
            if (loadTask == null) {
              return;
            }
            // Only the callback is removed; loadTask keeps its due time for the next resume.
            activity.findViewById(android.R.id.content).removeCallbacks(loadTask);
            Log.d(TAG, "Cancel delay ad on activity paused");
            break;
          case 7:
            if (loadTask != null) {
              loadTask = null;
            }
            destroyAds();
            delayMillis = 0L;
            Log.d(TAG, "Destroyed ad on activity destroyed");
            break;
        }
      }
    }
  }

  /**
   * 广告加载回调监听类
   */
  public static class InteractionAdListener implements TTAdNative.NativeExpressAdListener {

    /**
     * In each listener the activity is held weakly and checked on every callback. Once it is gone
     * or destroyed, results and errors are dropped without rescheduling.
     */
    public InteractionAdManager manager;
    public WeakReference<Activity> activityRef;

    public InteractionAdListener(WeakReference<Activity> activityRef,
        InteractionAdManager manager) {
      this.activityRef = activityRef;
      this.manager = manager;
    }

    @Override
    public void onError(int code, String message) {
      Activity activity = activityRef.get();
      if (activity == null || ActivityUtils.isDestroyed(activity)) {
        return;
      }
      Log.e(TAG, "code:" + code + ", message:" + message);
      // After nextDelay's first 10000 ms, each error retries after 120000 ms.
      long delayTime = manager.nextDelay();
      manager.scheduleLoad(activity, manager, delayTime);
      Log.e(TAG, "Load ad after " + delayTime + " millisecond on Load error");
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
      Activity activity = activityRef.get();
      if (activity == null || ActivityUtils.isDestroyed(activity)) {
        return;
      }
      // Only the first ad is kept; an empty list stores nothing and schedules no retry.
      if (!ads.isEmpty()) {
        destroyAds();
        interactionExpressAd = ads.get(0);
        if (manager.isBackToAppMode()) {
          Log.d(TAG, "Load ad success. Will be displayed next time you return to the app");
        } else {
          // The ad stays in the static field after the show activity starts. While it is held, a
          // resume in this mode schedules no new load.
          Intent interactionIntent = new Intent(activity, InteractionAdShowActivity.class);
          activity.startActivity(interactionIntent);
          Log.d(TAG, "Load ad success. Show now");
        }
      }
    }
  }

  /**
   * 全屏视频广告装载回调监听类
   */
  public static class FullScreenVideoListener implements TTAdNative.FullScreenVideoAdListener {

    public WeakReference<Activity> activityRef;
    public InteractionAdManager manager;

    public FullScreenVideoListener(WeakReference<Activity> activityRef,
        InteractionAdManager manager) {
      this.activityRef = activityRef;
      this.manager = manager;
    }

    @Override
    public void onError(int code, String message) {
      Activity activity = activityRef.get();
      if (activity == null || ActivityUtils.isDestroyed(activity)) {
        return;
      }
      Log.e(TAG, "code:" + code + ", message:" + message);
      long delayTime = manager.nextDelay();
      manager.scheduleLoad(activity, manager, delayTime);
      Log.e(TAG, "Load ad after " + delayTime + " millisecond on Load error");
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
      Activity activity = activityRef.get();
      if (activity == null || ActivityUtils.isDestroyed(activity)) {
        return;
      }
      // Any earlier interstitial or video is released before the new video is kept.
      destroyAds();
      fullScreenAd = ad;
      if (manager.isBackToAppMode()) {
        Log.d(TAG, "Load ad success. Will be displayed next time you return to the app");
      } else {
        Intent interactionIntent = new Intent(activity, InteractionAdShowActivity.class);
        activity.startActivity(interactionIntent);
        Log.d(TAG, "Load ad success. Show now");
      }
    }

    @Override
    public void onFullScreenVideoCached() {

    }
  }
}
