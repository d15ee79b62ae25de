/*
 * Stand-in for the Vitamio library's MediaPlayer: it wraps the platform's
 * android.media.MediaPlayer that android.widget.VideoView plays with, and hands
 * each call on to it.
 */
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {
    public static final int VIDEOQUALITY_HIGH = 1;

    private android.media.MediaPlayer mediaPlayer;

    public MediaPlayer(android.media.MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setPlaybackSpeed(float speed) {
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }
}
