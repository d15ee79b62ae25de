/*
 * Plays the stream named by the launching intent's "Links" extra in one full-screen Vitamio video
 * view with a media controller. The back key simply closes the activity.
 */
package com.brarizo.fwbox4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class player_rtmp extends Activity {
       String linkdata;
       String catdata;
       private VideoView videoview;
       private SurfaceHolder holder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without the Vitamio native libraries, onCreate stops here and no view is ever set up.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        setContentView(R.layout.player_rtmp);
		Intent intent = getIntent();
		linkdata = intent.getStringExtra("Links");
		catdata = intent.getStringExtra("cat");
		videoview = (VideoView) findViewById(R.id.surface_view);
        holder = videoview.getHolder();
        holder.setFormat(PixelFormat.RGBX_8888);
        videoview.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        videoview.setVideoURI(Uri.parse(linkdata));
        videoview.setMediaController(new MediaController(this));
        videoview.setBufferSize(1024);
        videoview.requestFocus();
        // Runs once the player has prepared the source, and sets playback speed to normal 1.0 on
        // it.
        videoview.setOnPreparedListener(new OnPreparedListener() {
			
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
			}
		});  
    }
    @Override
    public void onBackPressed() {         
    	finish();    
    }    
}
