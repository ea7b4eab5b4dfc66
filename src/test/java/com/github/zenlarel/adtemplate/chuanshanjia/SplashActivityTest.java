/*
 * Exercises the launcher. It shows the splash ad from the shipped config and reads and checks the
 * config. After the ad's time-over, skip, load error or timeout, it starts the activity marked for
 * launch and binds both ad managers to the configured or marked class. The launch waits until the
 * splash is resumed, and a callback that reaches a destroyed splash does nothing. Without a marked
 * activity, a toast appears and the splash stays open.
 */
package com.github.zenlarel.adtemplate.chuanshanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import ads.manager.AdConfig;
import ads.manager.BannerAdManager;
import ads.manager.InteractionAdManager;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

public class SplashActivityTest extends AppTest {

    @Test
    public void splashShowsAdFromShippedConfig() {
        SplashActivity splash = startSplash().get();

        assertEquals(1, splash.adContainer.getChildCount());
        // The test finds the ad as the TTSplashAd held in the view's tag.
        assertTrue(splash.adContainer.getChildAt(0).getTag() instanceof TTSplashAd);
    }

    @Test
    public void splashTimeOverLaunchesMarkedActivityWithAdManagers() {
        ActivityController<SplashActivity> splash = startSplash();
        idle(TTSplashAd.COUNTDOWN_MILLIS);

        Intent intent = nextStarted();
        // The launch intent carries ACTION_MAIN, as a start from the launcher would.
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // With no playerActivityClassName set, both managers wrap the launched class itself.
        assertSame(MainActivity.class, BannerAdManager.instance.activityClass);
        assertSame(MainActivity.class, InteractionAdManager.instance.activityClass);
    }

    @Test
    public void configValuesAndDefaults() throws Exception {
        AdConfig config = startSplash().get().adConfig;
        assertEquals("5000000", config.appId);
        assertEquals("800000001", config.splashCodeId);
        // Absent from the shipped config, so the marked activity decides which class is wrapped.
        assertNull(config.playerActivityClassName);
        assertEquals("900000001", config.bannerCodeId);
        assertEquals(440, config.bannerExpressWidth);
        assertEquals(60, config.bannerExpressHeight);
        assertEquals("center", config.bannerAlignment);
        assertEquals("900000002", config.interactionCodeId);
        assertEquals(640, config.interactionExpressWidth);
        assertEquals(0, config.interactionExpressHeight);
        assertEquals("900000003", config.fullScreenCodeId);
        assertEquals("backToApp", config.showMode);
        assertEquals(0.5f, config.interactionProbability, 0f);
        assertEquals(2, config.backToAppThreshold);

        // The keys differ from the field names: bannerGravity fills bannerAlignment and
        // interactionVideoRate fills interactionProbability.
        config = startSplash("appId=1\nsplashCodeId=2\nbannerGravity=left\ninteractionVideoRate=0.3\n").adConfig;
        assertEquals("left", config.bannerAlignment);
        assertEquals(0.3f, config.interactionProbability, 0f);
    }

    @Test
    public void missingOrEmptyRequiredIdsFailStart() {
        // appId and splashCodeId are both required; an absent value and an empty value fail alike.
        assertThrows(IllegalArgumentException.class, () -> startSplash("splashCodeId=2\n"));
        assertThrows(IllegalArgumentException.class, () -> startSplash("appId=\nsplashCodeId=2\n"));
        assertThrows(IllegalArgumentException.class, () -> startSplash("appId=1\n"));
        assertThrows(IllegalArgumentException.class, () -> startSplash("appId=1\nsplashCodeId=\n"));
    }

    @Test
    public void launchWaitsForResumeAndHonoursConfiguredClass() {
        ActivityController<SplashActivity> splash = startSplash();
        // Naming another class changes what the managers wrap, but not which activity starts: the
        // marked MainActivity still launches.
        splash.get().adConfig.playerActivityClassName = InteractionAdShowActivity.class.getName();
        splash.pause();
        // Time-over while paused starts nothing; the launch is expected to happen on resume.
        idle(TTSplashAd.COUNTDOWN_MILLIS);
        assertNull(nextStarted());

        splash.resume();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertSame(InteractionAdShowActivity.class, BannerAdManager.instance.activityClass);
    }

    @Test
    public void skipLoadErrorAndLoadTimeoutLaunchToo() {
        ActivityController<SplashActivity> skipped = startSplash();
        ((TTSplashAd) skipped.get().adContainer.getChildAt(0).getTag()).interactionListener.onAdSkip();
        assertNotNull(nextStarted());

        SplashActivity failed = startSplash().get();
        // The listener holds the splash weakly, so the test can aim it at any instance, including
        // a destroyed one.
        new SplashActivity.WeakSplashAdListener(new WeakReference<>(failed)).onError(1, "no fill");
        assertNotNull(nextStarted());

        SplashActivity late = startSplash().get();
        new SplashActivity.WeakSplashAdListener(new WeakReference<>(late)).onTimeout();
        assertNotNull(nextStarted());

        // A callback reaching a destroyed splash is ignored.
        new SplashActivity.WeakSplashAdListener(new WeakReference<>(skipped.pause().stop().destroy().get())).onTimeout();
        assertNull(nextStarted());
    }

    @Test
    public void withoutMarkedActivityToastShowsAndSplashStays() {
        // Re-registering MainActivity with no metaData removes its wrapper_launch mark, which
        // leaves no activity marked.
        ActivityInfo unmarked = new ActivityInfo();
        unmarked.packageName = RuntimeEnvironment.getApplication().getPackageName();
        unmarked.name = MainActivity.class.getName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(unmarked);

        SplashActivity splash = startSplash().get();
        idle(TTSplashAd.COUNTDOWN_MILLIS);

        assertNull(nextStarted());
        assertEquals("Unable to start", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
    }
}
