/*
 * Plays the intent's "Links" stream in a platform VideoView, under a toggleable web page chosen by
 * the "tid" extra. Taps on the page drive playback through MyWebViewClient. Stream links either
 * replace the current video or, in list mode, are appended to videoList. A page link containing
 * "lists" switches list mode on or off, and onCompletion walks videoList in a loop only while list
 * mode is on. listp and currentVideo are the state shared by the page client and the completion
 * callback.
 */
package com.brarizo.fwbox4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;

import java.util.ArrayList;

public class player_movie extends Activity implements MediaPlayer.OnCompletionListener {
    String linkdata;
    String catdata;
    String tiddata;
    /**
     * "1" means stream links are queued instead of played. Any other value plays them at once.
     */
    String listp = "0";
    String url = "http://media-host.example/app_series.php?tid=";
    private VideoView videoview;
    private SurfaceHolder holder;
    private ToggleButton toggleBtn;
    private WebView webView;
    private ArrayList<String> videoList = new ArrayList<String>();
    /**
     * Index of the last queued item played. It starts at -1 so the first completion lands on 0.
     */
    private int currentVideo = -1;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.player_movie);
        videoview = (VideoView) findViewById(R.id.surface_movie);
        holder = videoview.getHolder();
        holder.setFormat(PixelFormat.RGBX_8888);

        webView = (WebView) findViewById(R.id.webView1);
        toggleBtn = (ToggleButton) findViewById(R.id.toggleButton1);

        Intent intent = getIntent();
        linkdata = intent.getStringExtra("Links");
        catdata = intent.getStringExtra("cat");
        tiddata = intent.getStringExtra("tid");

        // Only category "2" offers the toggle for the page overlay. For other values the button is
        // hidden, though the page is still loaded.
        if (catdata.equals("2")) {
            toggleBtn.setVisibility(View.VISIBLE);
        } else {
            toggleBtn.setVisibility(View.INVISIBLE);
        }

        toggleBtn
                .setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        if (toggleBtn.isChecked()) {
                            webView.setVisibility(View.VISIBLE);
                        } else {
                            webView.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        webView.loadUrl(url + tiddata);

        videoview.setVideoURI(Uri.parse(linkdata));
        videoview.setMediaController(new MediaController(this));
        videoview.setOnCompletionListener(this);
        videoview.requestFocus();
        videoview.start();
        currentVideo = -1;
    }

    @Override
    public void onBackPressed() {        
        finish();
    }

    /**
     * Swaps the source and starts playback. Only the two caught exception types are logged; any
     * other exception reaches the caller.
     */
    private void playVideo(String videoPath) {
        try {
            videoview.setVideoURI(Uri.parse(videoPath));
            videoview.requestFocus();            
            videoview.start();
        } catch (IllegalArgumentException e) {
            Log.d("MEDIA_PLAYER", e.getMessage());
        } catch (IllegalStateException e) {
            Log.d("MEDIA_PLAYER", e.getMessage());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Advances, then wraps. With three queued links the index runs 0, 1, 2, then 3 exceeds
        // size-1 and resets to 0. On an empty list size-1 is -1, so the index becomes 0 and the
        // empty-list toast is shown instead.
        currentVideo++;
        if(currentVideo > videoList.size() - 1) {
            currentVideo = 0;
        }
        // Outside list mode nothing follows the finished video; only a toast appears.
        if(listp.equals("1")) {
            if(videoList.isEmpty()) {
                Toast.makeText(player_movie.this, "Don't Select List", Toast.LENGTH_LONG).show();
            } else {
                playVideo(videoList.get(currentVideo));
            }
        }  else {
            Toast.makeText(player_movie.this, "End", Toast.LENGTH_LONG).show();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A "lists" link ending in 1 turns on queueing of stream links
            if (url.split("lists").length > 1) {
                if (url.endsWith("1")) {
                    listp = "1";                  
                } else {                                        
                    listp = "0";
                    videoList.clear();
                }
            }
            // split drops trailing empty pieces, so only endsWith catches URLs that end in the
            // marker.
            if (url.split("m3u8").length > 1 || url.endsWith("m3u8")
                    || url.split("f4m").length > 1 || url.endsWith("f4m")) {
                try {
                    if (listp.equals("1")) {
                        Toast.makeText(player_movie.this, "Add Lists Finish", Toast.LENGTH_LONG).show();
                        // Queued links do not interrupt the current video; they are reached only
                        // from onCompletion.
                        videoList.add(url);
                    } else {                       
                        videoview.setVideoURI(Uri.parse(url));                        
                        videoview.requestFocus();                        
                        videoview.start();
                                                
                    }
                } catch (Exception e) {
                    Toast.makeText(player_movie.this, "Please Try Again", Toast.LENGTH_LONG).show();
                }
            } else {
                // Non-stream links, including "lists" links, still navigate inside this web view,
                // since true is returned below.
                view.loadUrl(url);
            }
            return true;
        }
    }
}
