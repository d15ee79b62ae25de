/*
 * Stand-in for the Vitamio library's VideoView: android.widget.VideoView does the
 * playing. Like Vitamio's view, it starts playing once it is given a URI, and it
 * takes Vitamio's listener types, handing each callback on with a Vitamio
 * MediaPlayer around the platform's one.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        start();
    }

    // The platform's player picks its own quality and buffer: nothing to set.
    public void setVideoQuality(int quality) {
    }

    public void setBufferSize(int size) {
    }

    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            public void onPrepared(android.media.MediaPlayer mp) {
                listener.onPrepared(new MediaPlayer(mp));
            }
        });
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(new MediaPlayer(mp));
            }
        });
    }
}
