/*
 * Plays a stream passed in through the "Links" extra, while an overlay web page chosen by the
 * "cat" extra lists more links. Two VideoViews take turns: each stream link tapped in the overlay
 * goes into the view that is not playing, after the other view is stopped and hidden. The toggle
 * button only shows or hides the overlay, and links that are not streams load in the overlay
 * itself.
 */
package com.brarizo.fwbox4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ToggleButton;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class player extends Activity {
    /**
     * Two views let a new stream start in one while the other is stopped; each swap makes only the
     * receiving view visible.
     */
    private VideoView videoview,videoview2;
    private WebView webView;
    String linkdata,catdata;
    private ToggleButton toggleBtn;    
    /**
     * The category extra is appended to this address, so a "cat" of "4" loads app_live.php?fid=4.
     */
    String url ="http://iptv-portal.example/app_live.php?fid=" ;
    private SurfaceHolder holder,holder2;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the check returns false, onCreate stops before the layout, the views and the extras
        // are set up.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        setContentView(R.layout.player);
        videoview = (VideoView) findViewById(R.id.surface_view);
        videoview2 = (VideoView) findViewById(R.id.surface_view2);
        videoview.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        holder = videoview.getHolder();
        holder.setFormat(PixelFormat.RGBX_8888);
        videoview2.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        holder2 = videoview2.getHolder();
        holder2.setFormat(PixelFormat.RGBX_8888);
        webView = (WebView) findViewById(R.id.webView1);
        toggleBtn = (ToggleButton) findViewById ( R.id.toggleButton1 );
        // Checked shows the overlay page. Unchecked hides it with INVISIBLE, which keeps its
        // layout space and the page it has loaded.
        toggleBtn.setVisibility(View.VISIBLE);
        toggleBtn.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            if(toggleBtn.isChecked())
              {
                webView.setVisibility(View.VISIBLE);
              }
            else
              {
                webView.setVisibility(View.INVISIBLE);
              }
          }

    });
        //Intent Bundle
        Intent intent= getIntent();
        // Only the first view gets the starting URL; videoview2 stays idle until the overlay sends
        // a stream link.
        linkdata=intent.getStringExtra("Links");
        catdata=intent.getStringExtra("cat");
            videoview.setVideoURI(Uri.parse(linkdata));
            videoview.setMediaController(new MediaController(this));
            videoview2.setMediaController(new MediaController(this));
            videoview2.setBufferSize(1024);
            videoview.setBufferSize(1024);
            videoview.requestFocus();
            // Both views set the playback speed back to normal each time a stream is prepared.
            videoview.setOnPreparedListener(new OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setPlaybackSpeed(1.0f);
                }
            });
            videoview2.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setPlaybackSpeed(1.0f);
                }
                  
              });
            webView.setWebViewClient(new MyWebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            // If the "cat" extra is missing, string concatenation appends the text "null".
            webView.loadUrl(url+catdata);
    }
    
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //Check Stream Links
            if(url.split("rtmp").length>1||url.split("rtsp").length>1){
                try{
                    // At start videoview is playing, so the first tapped link goes to videoview2
                    // and videoview is stopped. On the next tap videoview is not playing, so
                    // videoview2 is stopped and videoview takes the link.
                    if(videoview.isPlaying()==true){
                        videoview.setVisibility(View.INVISIBLE);
                        videoview.stopPlayback();
                        videoview2.setVisibility(View.VISIBLE);
                        videoview2.setVideoURI(Uri.parse(url));
                    }else {
                        videoview2.setVisibility(View.INVISIBLE);
                        videoview2.stopPlayback();
                        videoview.setVisibility(View.VISIBLE);
                        videoview.setVideoURI(Uri.parse(url)); 
                    }
                }catch(Exception ex){
                    android.widget.Toast.makeText(player.this, "Please Try Again", android.widget.Toast.LENGTH_LONG).show();
                }
                }
            else if(url.split("m3u8").length>1||url.endsWith("m3u8")||url.split("f4m").length>1||url.endsWith("f4m")){
                try{
                    if(videoview.isPlaying()==true){
                        videoview.setVisibility(View.INVISIBLE);
                        videoview.stopPlayback();
                        videoview2.setVisibility(View.VISIBLE);
                        videoview2.setVideoURI(Uri.parse(url));
                    }else {
                        videoview2.setVisibility(View.INVISIBLE);
                        videoview2.stopPlayback();
                        videoview.setVisibility(View.VISIBLE);
                        videoview.setVideoURI(Uri.parse(url)); 
                    }
                }catch(Exception ex){
                    android.widget.Toast.makeText(player.this, "Please Try Again", android.widget.Toast.LENGTH_LONG).show();
                }
            }
            else{
                view.loadUrl(url);
            }
           return true;
        }
    }

    @Override
    public void onBackPressed() {
    // Closes the player at once, even when the overlay has earlier pages to go back to.
    finish();
    }
    @Override
    public void onDestroy() {
      super.onDestroy();
       }
}
