/*
 * Checks the screen that shows an interaction ad. An express ad's view is placed in the container,
 * and only the screen's own close button closes it. A full-screen video closes through its
 * onAdClose. Either way the ad is released and the manager's static field cleared.
 */
package com.github.zenlarel.adtemplate.chuanshanjia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import ads.manager.InteractionAdManager;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class InteractionAdShowActivityTest extends AppTest {

    /**
     * Runs the app in the show-at-once mode until the show screen starts.
     */
    static InteractionAdShowActivity showAd(float videoRate) {
        // The video rate picks the kind: 0 always gives the interstitial and 1 always the video.
        // Idling 10 s lets the ad load and the show screen be requested.
        ActivityController<SplashActivity> splash = startSplash();
        splash.get().adConfig.showMode = "atOnce";
        splash.get().adConfig.interactionProbability = videoRate;
        launchMain(splash);
        idle(10_000);
        return Robolectric.buildActivity(InteractionAdShowActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void expressAdIsRenderedAndOnlyItsCloseButtonCloses() {
        InteractionAdShowActivity show = showAd(0f);
        TTNativeExpressAd ad = InteractionAdManager.interactionExpressAd;
        ViewGroup container = show.findViewById(R.id.ad_interaction_container);
        assertSame(ad.view, container.getChildAt(0));

        // Back is expected to be ignored while an express ad shows.
        show.onBackPressed();
        assertFalse(show.isFinishing());
        show.findViewById(R.id.ad_interaction_back).performClick();
        assertTrue(show.isFinishing());
        assertTrue(ad.destroyed);
        assertNull(InteractionAdManager.interactionExpressAd);
    }

    @Test
    public void videoClosesThroughOnAdCloseAndNothingPreparedFinishesAtOnce() {
        InteractionAdShowActivity show = showAd(1f);
        assertNotNull(InteractionAdManager.fullScreenAd);
        assertFalse(show.isFinishing());
        // The stub video calls onAdClose after PLAY_MILLIS, which is expected to finish the
        // screen.
        idle(TTFullScreenVideoAd.PLAY_MILLIS);
        assertTrue(show.isFinishing());
        assertNull(InteractionAdManager.fullScreenAd);

        // Started with no prepared ad, the screen is expected to finish in onCreate.
        assertTrue(Robolectric.buildActivity(InteractionAdShowActivity.class).create().get().isFinishing());
    }
}
