/*
 * Reads ad settings from a properties asset, initialises the ad SDK and shows a splash ad, then
 * starts the app's real entry activity. onCreate builds an AdConfig, installs a full-screen
 * container and requests the splash ad through a listener that holds the activity only weakly.
 * Every outcome of that request (error, timeout, skip or the ad's time running out) goes through
 * continueLaunch to launchWrapperActivity. That method acts only while the activity is resumed;
 * otherwise it sets pendingLaunch and onResume retries it. When it acts, it finds the activity
 * marked by meta-data, picks the player class, creates the banner and interaction ad manager
 * singletons if their code ids are configured, starts the target and finishes.
 */
package com.github.zenlarel.adtemplate.chuanshanjia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import base.support.app.utils.ActivityUtils;
import ads.manager.AdConfig;
import ads.manager.BannerAdManager;
import ads.manager.InteractionAdManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Properties;

public class SplashActivity extends Activity {
    /**
     * True between onResume and onPause; launchWrapperActivity starts nothing while it is false.
     */
    public boolean resumed;
    /**
     * Set when a launch is requested while paused, and consumed by the next onResume.
     */
    public boolean pendingLaunch;
    public ViewGroup adContainer;
    public AdConfig adConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or unreadable asset is fatal: the IOException is rethrown unchecked, so
        // onCreate crashes.
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("my_chuanshanjia_ad_config.properties");
            properties.load(inputStream);
        } catch (IOException e) {
            throw new RuntimeException("Asset file 'my_chuanshanjia_ad_config.properties' error", e);
        } finally {
            // The stream is closed even when load fails; a failure to close is only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String appId = properties.getProperty("appId");
        // appId and splashCodeId are required, and a null or empty value throws before the SDK is
        // touched.
        if (appId == null || "".equals(appId)) {
            throw new IllegalArgumentException("Not found 'appId' property from asset file 'my_chuanshanjia_ad_config.properties'");
        }
        String splashCodeId = properties.getProperty("splashCodeId");
        if (splashCodeId == null || "".equals(splashCodeId)) {
            throw new IllegalArgumentException("Not found 'splashCodeId' property from asset file 'my_chuanshanjia_ad_config.properties'");
        }
        // Optional values stay null when absent and are passed to AdConfig as they are.
        String playerActivityClassName = properties.getProperty("playerActivityClassName");
        String bannerCodeId = properties.getProperty("bannerCodeId");
        // Numeric keys fall back to defaults, so a missing bannerWidth gives 440; a present but
        // non-numeric value throws NumberFormatException.
        int bannerWidth = Integer.parseInt(properties.getProperty("bannerWidth", "440"));
        int bannerHeight = Integer.parseInt(properties.getProperty("bannerHeight", "60"));
        String bannerGravity = properties.getProperty("bannerGravity", "center");
        String interactionCodeId = properties.getProperty("interactionCodeId");
        int interactionWidth = Integer.parseInt(properties.getProperty("interactionWidth", "640"));
        int interactionHeight = Integer.parseInt(properties.getProperty("interactionHeight", "0"));
        String interactionVideoCodeId = properties.getProperty("interactionVideoCodeId");
        String interactionShowMode = properties.getProperty("interactionShowMode", "backToApp");
        String interactionVideoRate = properties.getProperty("interactionVideoRate", "0.5");
        // Because of the "0.5" default, this only fires when the key is present but empty, as in a
        // line "interactionVideoRate=".
        if (interactionVideoRate == null || "".equals(interactionVideoRate)) {
            throw new IllegalArgumentException("Not found 'interactionVideoRate' property from asset file 'my_chuanshanjia_ad_config.properties'");
        }
        // For example "0.5" becomes 0.5f; text that is not a number throws NumberFormatException.
        float rate = Float.parseFloat(interactionVideoRate);
        int interactionShowModeBackToAppIntervalsNumber = Integer.parseInt(properties.getProperty("interactionShowModeBackToAppIntervalsNumber", "2"));
        // The arguments are positional and must follow AdConfig's parameter order;
        // interactionVideoCodeId is read back later as fullScreenCodeId.
        adConfig = new AdConfig(
                appId, splashCodeId, playerActivityClassName,
                bannerCodeId, bannerWidth, bannerHeight, bannerGravity, interactionCodeId, interactionWidth,
                interactionHeight, interactionVideoCodeId, interactionShowMode, rate,
                interactionShowModeBackToAppIntervalsNumber
        );

        // The SDK must be initialised before getAdManager is used below; the app name is taken
        // from the application label.
        TTAdSdk.init(
                this,
                new TTAdConfig.Builder()
                        .appId(adConfig.appId)
                        .appName(getApplicationInfo().loadLabel(getPackageManager()).toString())
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .directDownloadNetworkType(4, 5)
                        .build()
        );

        // A window-filling FrameLayout is kept in adContainer, so the listener can insert the
        // splash view and the launch step can clear it.
        FrameLayout adLayout = new FrameLayout(this);
        adLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(adLayout);
        adContainer = adLayout;

        // The image size requested is the screen size in pixels. The listener gets a
        // WeakReference, so a pending load does not keep a finished activity reachable. If the
        // 4000 load-timeout argument elapses, onTimeout continues the launch.
        TTAdSdk.getAdManager()
                .createAdNative(this)
                .loadSplashAd(
                        new AdSlot.Builder()
                                .setCodeId(adConfig.splashCodeId)
                                .setImageAcceptedSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)
                                .build(),
                        new WeakSplashAdListener(new WeakReference<>(this)),
                        4000
                );
    }

    /**
     * Static, so it carries no implicit reference to the activity. Each callback resolves the weak
     * reference and does nothing if the activity is gone or destroyed.
     */
    public static class WeakSplashAdListener implements TTAdNative.SplashAdListener {
        public WeakReference<SplashActivity> activityRef;

        public WeakSplashAdListener(WeakReference<SplashActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void onError(int code, String message) {
            // A load error is logged and the app launches without the splash ad.
            SplashActivity activity = activityRef.get();
            if (activity != null && !ActivityUtils.isDestroyed(activity)) {
                Log.e("SplashActivity", "code:" + code + ", message:" + message);
                continueLaunch(activity);
            }
        }

        @Override
        public void onTimeout() {
            SplashActivity activity = activityRef.get();
            if (activity != null && !ActivityUtils.isDestroyed(activity)) {
                Log.e("SplashActivity", "Load splash ad timeout");
                continueLaunch(activity);
            }
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ad) {
            // Final so the interaction listener below can capture it; that listener then holds a
            // strong reference to the activity.
            final SplashActivity activity = activityRef.get();
            if (activity != null && !ActivityUtils.isDestroyed(activity)) {
                Log.d("SplashActivity", "Load splash ad success");
                View view = ad.getSplashView();
                // The ad's view replaces anything already in the container.
                activity.adContainer.removeAllViews();
                activity.adContainer.addView(view);

                // Skip and time-over both continue the launch; click and show only log.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("SplashActivity", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("SplashActivity", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("SplashActivity", "onAdSkip");
                        continueLaunch(activity);
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("SplashActivity", "onAdTimeOver");
                        continueLaunch(activity);
                    }
                });
                // 4: download-type ad
                if (ad.getInteractionType() == 4) {
                    // Attached only for download-type ads; its callbacks do nothing beyond
                    // recording the first active event.
                    ad.setDownloadListener(new TTAppDownloadListener() {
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

            }
        }
    }

    /**
     * Starting another activity is deferred while this one is not resumed; the request is
     * remembered in pendingLaunch instead.
     */
    public final void launchWrapperActivity() {
        if (resumed) {
            PackageInfo packageInfo = null;
            try {
                // If the package lookup fails, an empty array is used, no target is found and the
                // toast below is shown.
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ActivityInfo[] activityInfoList;
            if (packageInfo != null) {
                activityInfoList = packageInfo.activities;
            } else {
                activityInfoList = new ActivityInfo[0];
            }
            ActivityInfo launchActivity = null;
            // find the activity marked with meta-data wrapper_launch=yes
            for (ActivityInfo activityInfo : activityInfoList) {
                ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
                ActivityInfo temp = null;
                try {
                    temp = getPackageManager().getActivityInfo(
                            componentName,
                            PackageManager.GET_META_DATA
                    );
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (temp != null && temp.metaData != null && "yes".equals(temp.metaData.getString("wrapper_launch"))) {
                    launchActivity = activityInfo;
                    break;
                }
            }
            if (launchActivity != null) {
                Class<?> playerActivityClass;
                // A non-empty playerActivityClassName property takes priority; otherwise the
                // launch activity's own class is used. Either lookup failing crashes with a
                // RuntimeException.
                String playerActivityClassName = adConfig.playerActivityClassName;
                Log.i("SplashActivity", "playerActivityClassNameFromProperties:" + playerActivityClassName);
                if (playerActivityClassName != null && !"".equals(playerActivityClassName)) {
                    Log.i("SplashActivity", "playerActivityClass from properties: " + playerActivityClassName);
                    try {
                        playerActivityClass = Class.forName(playerActivityClassName);
                    } catch (ClassNotFoundException e) {
                        // 这里的异常我们直接转换为特殊异常抛出，构成致命错误
                        throw new RuntimeException("Find player activity class by properties error", e);
                    }
                } else {
                    Log.i("SplashActivity", "playerActivityClass from launchActivity: " + launchActivity.name);
                    try {
                        playerActivityClass = Class.forName(launchActivity.name);
                    } catch (ClassNotFoundException e) {
                        // 这里的异常我们直接转换为特殊异常抛出，构成致命错误
                        throw new RuntimeException("Find player activity class by launchActivity error", e);
                    }
                }
                String bannerCodeId = adConfig.bannerCodeId;
                // The banner manager is created only for a non-empty bannerCodeId. The
                // double-checked lock creates it at most once per process, so later launches keep
                // the first config and player class.
                if (null != bannerCodeId && !"".equals(bannerCodeId)) {
                    Log.i("SplashActivity", "BannerAdManager start");
                    // lazily create the singleton
                    if (BannerAdManager.instance == null) {
                        synchronized (BannerAdManager.class) {
                            if (BannerAdManager.instance == null) {
                                BannerAdManager.instance = new BannerAdManager(playerActivityClass, adConfig);
                            }
                        }
                    }
                } else {
                    Log.w("SplashActivity", "Not found bannerCodeId");
                }
                String interactionCodeId = adConfig.interactionCodeId;
                String interactionVideoCodeId = adConfig.fullScreenCodeId;
                // The interaction manager starts if either the interaction code id or the
                // full-screen code id is non-empty, and is likewise created only once.
                if ((interactionCodeId != null && !"".equals(interactionCodeId))
                        || (interactionVideoCodeId != null && !"".equals(interactionVideoCodeId))) {
                    Log.i("SplashActivity", "InteractionAdManager start");
                    if ((adConfig.interactionCodeId != null || adConfig.fullScreenCodeId != null)
                            && InteractionAdManager.instance == null) {
                        synchronized (InteractionAdManager.class) {
                            if (InteractionAdManager.instance == null) {
                                InteractionAdManager.instance = new InteractionAdManager(playerActivityClass, adConfig);
                            }
                        }
                    }
                } else {
                    Log.w("SplashActivity", "Not found interactionCodeId");
                }
                // makeMainActivity builds a MAIN/LAUNCHER intent aimed straight at the marked
                // component.
                Intent intent = Intent.makeMainActivity(new ComponentName(launchActivity.packageName, launchActivity.name));
                startActivity(intent);
                // The splash view is dropped before finishing, so this activity leaves the back
                // stack once the target starts.
                adContainer.removeAllViews();
                finish();
            } else {
                // With no marked activity, the splash screen stays open and pendingLaunch is not
                // set, so nothing retries the launch.
                Toast.makeText(this, "Unable to start", Toast.LENGTH_SHORT).show();
            }
        } else {
            pendingLaunch = true;
        }
    }

    /**
     * The listeners use this entry point; it forwards to the instance method, which applies the
     * resumed check.
     */
    public static void continueLaunch(SplashActivity activity) {
        activity.launchWrapperActivity();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the flag makes any launch requested while paused wait for onResume.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        // The flag is cleared before retrying, so a retry that is deferred again can set it
        // afresh.
        if (pendingLaunch) {
            pendingLaunch = false;
            launchWrapperActivity();
        }
    }
}
