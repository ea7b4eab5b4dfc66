/*
 * Checks that MainActivity plays its bundled raw video on a loop and resumes at the same position
 * after a pause.
 */
package com.github.zenlarel.adtemplate.chuanshanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

    @Test
    public void playsBundledVideoInLoopAndKeepsPositionAcrossPause() {
        ActivityController<MainActivity> main = launchMain(startSplash());
        VideoView video = main.get().videoView;
        assertEquals("android.resource://" + main.get().getPackageName() + "/" + R.raw.video_ad,
                shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        MediaPlayer player = new MediaPlayer();
        // Looping is set in the prepared listener, so the test calls that listener with a player
        // of its own.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());

        video.seekTo(1500);
        main.pause();
        assertFalse(video.isPlaying());
        // Seeking to 0 while paused shows that the activity restores its own saved 1500 ms on
        // resume, rather than relying on the view's position.
        video.seekTo(0);
        main.resume();
        assertTrue(video.isPlaying());
        assertEquals(1500, video.getCurrentPosition());
    }
}
