/*
 * Covers when the interaction ad shows. In backToApp mode a preloaded ad waits for the
 * threshold-th return to the app. In any other mode it shows once it loads, about 10 s after
 * MainActivity starts. A failed load is retried after the same delay, and the video rate becomes a
 * count of video slots among ten weights.
 */
package com.github.zenlarel.adtemplate.chuanshanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ads.manager.AdConfig;
import ads.manager.InteractionAdManager;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class InteractionAdManagerTest extends AppTest {

    static void assertShowStarted() {
        assertEquals(InteractionAdShowActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void keptAdShowsOnThresholdReturnToApp() {
        ActivityController<MainActivity> main = launchMain(startSplash());
        assertTrue(InteractionAdManager.interactionExpressAd != null || InteractionAdManager.fullScreenAd != null);
        // In backToApp mode, a loaded ad alone starts nothing.
        assertNull(nextStarted());

        // Stopping behind another activity of the app is no return to the app.
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        main.pause().stop().restart().resume();
        other.pause().stop();
        // Only now is no other activity of the app started, so this cycle is return 1 of the
        // shipped threshold 2. The next cycle is return 2 and starts the show screen.
        main.pause().stop().restart().resume();
        assertNull(nextStarted());
        main.pause().stop().restart().resume();
        assertShowStarted();
    }

    @Test
    public void otherModeShowsAdAsSoonAsItLoads() {
        ActivityController<SplashActivity> splash = startSplash();
        splash.get().adConfig.showMode = "atOnce";
        launchMain(splash);

        // The show screen is expected 10 s after MainActivity starts: not at 9.5 s, but at 10 s.
        idle(9_500);
        assertNull(nextStarted());
        idle(500);
        assertShowStarted();
    }

    @Test
    public void loadErrorRetriesAfterNextDelay() {
        ActivityController<SplashActivity> splash = startSplash();
        idle(TTSplashAd.COUNTDOWN_MILLIS);
        AdConfig config = InteractionAdManager.instance.config;
        // With both ids unusable the first load fails; restoring the interstitial id lets the
        // retry 10 s later succeed.
        config.interactionCodeId = "";
        config.fullScreenCodeId = null;
        launchMain(splash);
        config.interactionCodeId = "900000002";

        idle(9_500);
        assertNull(InteractionAdManager.interactionExpressAd);
        idle(500);
        assertNotNull(InteractionAdManager.interactionExpressAd);
    }

    @Test
    public void videoRateIsClampedAndScaledToWeightSlots() {
        AdConfig config = startSplash().get().adConfig;
        // Rates are clamped to 0..1 and scaled to ten slots, with the fraction dropped: 0.37 gives
        // 3, -0.5 gives 0 and 1.5 gives 10. The ten weights are expected to sum to that count.
        float[] rates = {-0.5f, 0.37f, 1.5f};
        int[] videoSlots = {0, 3, 10};
        for (int i = 0; i < rates.length; i++) {
            config.interactionProbability = rates[i];
            int[] weights = new InteractionAdManager(MainActivity.class, config).weights;
            assertEquals(10, weights.length);
            assertEquals(videoSlots[i], Arrays.stream(weights).sum());
        }
    }
}
