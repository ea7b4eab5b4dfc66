/*
 * Base for the Robolectric tests. It clears the static ad state, starts the splash screen with the
 * shipped config or with given config text, advances the main looper's clock and reads the next
 * activity start the app requested. Tests usually start the splash, then idle past the countdown
 * or call launchMain to reach MainActivity, and then inspect the managers' static fields.
 */
package com.github.zenlarel.adtemplate.chuanshanjia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.Looper;

import ads.manager.BannerAdManager;
import ads.manager.InteractionAdManager;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Starts the app as its user does: the launcher SplashActivity with the shipped config, then the
 * activities that the app itself starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetStatics() {
        // The managers keep their instance and loaded ads in static fields, which outlive a single
        // test; without this reset a test would see ads loaded by the test before it.
        BannerAdManager.instance = null;
        InteractionAdManager.instance = null;
        InteractionAdManager.interactionExpressAd = null;
        InteractionAdManager.fullScreenAd = null;
    }

    /**
     * Starts the launcher with the given config asset text in place of the shipped one.
     */
    static SplashActivity startSplash(String config) throws IOException {
        // Builds a throwaway APK that holds only the config asset, so the given text is read in
        // place of the shipped file.
        File apk = File.createTempFile("config", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/my_chuanshanjia_ad_config.properties"));
            zip.write(config.getBytes(StandardCharsets.UTF_8));
        }
        // The field is static because Robolectric creates the activity itself; getAssets then
        // hands it these assets.
        ConfiguredSplash.assets = new AssetManager.Builder()
                .addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        return Robolectric.buildActivity(ConfiguredSplash.class).setup().get();
    }

    public static class ConfiguredSplash extends SplashActivity {
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Uses SplashActivity itself, so the shipped config asset is read.
     */
    static ActivityController<SplashActivity> startSplash() {
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /**
     * Lets the splash ad time over and starts the activity that the splash launches.
     */
    static ActivityController<MainActivity> launchMain(ActivityController<SplashActivity> splash) {
        // Running the clock for the countdown lets the splash reach time-over and request
        // MainActivity. Pausing the splash before building MainActivity, and stopping it after,
        // follows the platform's order when one activity replaces another.
        idle(TTSplashAd.COUNTDOWN_MILLIS);
        splash.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        splash.stop().destroy();
        return main;
    }
}
