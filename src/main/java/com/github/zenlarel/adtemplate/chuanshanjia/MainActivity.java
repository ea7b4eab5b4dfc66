/*
 * Plays a bundled raw video resource in a loop, saving the playback position when paused and
 * resuming from it when the screen returns.
 */
package com.github.zenlarel.adtemplate.chuanshanjia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class MainActivity extends Activity {
    public VideoView videoView;
    /**
     * Milliseconds as reported by getCurrentPosition, saved in onPause and restored in onResume.
     */
    public int playbackPosition;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chuanshanjia_activity_main);

        videoView = findViewById(R.id.videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set once the player is prepared, because the MediaPlayer is only
                // handed out through this callback.
                mp.setLooping(true);
            }
        });
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video_ad));
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (videoView != null) {
            // The position is saved before pausing so onResume can seek back to it.
            playbackPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The isPlaying check avoids restarting a video that is already running; start comes
        // before seekTo to jump to the saved position.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
            videoView.seekTo(playbackPosition);
        }
    }
}
