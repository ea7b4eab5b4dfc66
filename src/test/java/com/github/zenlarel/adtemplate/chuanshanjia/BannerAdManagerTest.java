/*
 * Checks the banner in MainActivity. The banner sits in a container at the bottom of the content
 * view. A dislike removes it, and a replacement loads after a two-minute wait that keeps running
 * while the activity is paused. A failed load is retried after the manager's next delay, and
 * destroy clears the ad and the delay.
 */
package com.github.zenlarel.adtemplate.chuanshanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.manager.BannerAdManager;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class BannerAdManagerTest extends AppTest {

    static int gravity(android.view.View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    @Test
    public void bannerShowsAtBottomAndIsReplacedTwoMinutesAfterDislike() {
        ActivityController<MainActivity> main = launchMain(startSplash());
        ViewGroup container = main.get().findViewById(R.id.ad_container_banner);
        // With the shipped alignment "center", the container is expected at the bottom of the
        // content view and the banner centred inside it.
        assertEquals(android.R.id.content, ((ViewGroup) container.getParent()).getId());
        assertEquals(Gravity.BOTTOM, gravity(container));
        assertEquals(1, container.getChildCount());
        assertEquals(Gravity.CENTER, gravity(container.getChildAt(0)));

        TTNativeExpressAd first = BannerAdManager.instance.expressAd;
        // Simulates a dislike through the callback that the stub SDK stored on the ad.
        first.dislikeCallback.onSelected(0, "not interested");
        assertEquals(0, container.getChildCount());
        // 119 s alone is one second short of the 120 s wait; the further 10 s crosses it while the
        // activity is paused.
        idle(119_000);
        main.pause();
        idle(10_000);
        assertEquals(0, container.getChildCount());
        // The wait went on while paused, so the overdue load runs on resume.
        main.resume();
        idle(0);
        assertEquals(1, container.getChildCount());
        // The dismissed ad is released once its replacement arrives.
        assertTrue(first.destroyed);
    }

    @Test
    public void loadErrorRetriesAfterNextDelayAndDestroyResets() {
        ActivityController<SplashActivity> splash = startSplash();
        idle(TTSplashAd.COUNTDOWN_MILLIS);
        // The empty code id makes the stub SDK fail the first banner load, which MainActivity
        // starts.
        BannerAdManager.instance.config.bannerCodeId = "";
        ActivityController<MainActivity> main = launchMain(splash);
        BannerAdManager manager = BannerAdManager.instance;
        manager.config.bannerCodeId = "900000001";
        manager.config.bannerAlignment = "right";
        ViewGroup container = main.get().findViewById(R.id.ad_container_banner);
        // The retry is expected about 120 s after the failed load: nothing at 119 s, then a banner
        // one second later. The banner uses the restored code id and is placed right.
        idle(119_000);
        assertEquals(0, container.getChildCount());
        idle(1_000);
        assertEquals(Gravity.RIGHT, gravity(container.getChildAt(0)));

        // Destroying the activity is expected to drop the ad and reset the next delay to 0.
        main.pause().stop().destroy();
        assertNull(manager.expressAd);
        assertEquals(0, manager.nextDelay());
    }
}
