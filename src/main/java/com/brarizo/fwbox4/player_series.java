/*
 * Loads the intent's "Links" stream, then cycles through one of two link queues built by tapping
 * links on a web page shown over the video. Two Vitamio video views take turns: playVideo fills
 * the first and sets p to "1", and playVideo2 fills the second and sets p to "2". Each stops and
 * hides the other view. MyWebViewClient sets listp from "lists" links and either queues stream
 * links or loads them at once. onCompletion takes the next link from the queue listp selects and
 * loads it into the view p marks as idle.
 */
package com.brarizo.fwbox4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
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
import android.widget.Toast;
import android.widget.ToggleButton;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;

public class player_series extends Activity  implements MediaPlayer.OnCompletionListener{
       /**
        * p records which view was loaded last ("1" first, "2" second). onCompletion reads it, so
        * the playVideo call in onCreate must run before any completion.
        */
       String linkdata, catdata, p;
       /**
        * "1" queues stream links into videoList and "2" into videoList2. Any other value loads
        * them immediately.
        */
       String listp = "0";
       String url = "http://media-host.example/app_queue.php?id=1";
       private VideoView videoview;
       private SurfaceHolder holder;
       private VideoView videoview2;
       private SurfaceHolder holder2;
       private ToggleButton toggleBtn;
       private WebView webView;
       private ArrayList<String> videoList = new ArrayList<String>();
       private ArrayList<String> videoList2 = new ArrayList<String>();
       /**
        * One index is shared by both queues. Switching queues does not reset it, and the wrap in
        * onCompletion brings it back in range.
        */
       private int currentVideo = -1;
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE); 
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
       // Without the Vitamio libraries, onCreate returns here, before playVideo sets p.
       if (!LibsChecker.checkVitamioLibs(this))
         return;
           setContentView(R.layout.player_series);
       videoview = (VideoView) findViewById(R.id.surface_view3);
       videoview2 = (VideoView) findViewById(R.id.surface_view4);
       videoview.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
       holder = videoview.getHolder();
       holder.setFormat(PixelFormat.RGBX_8888);
       videoview2.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
       holder2 = videoview2.getHolder();
       holder2.setFormat(PixelFormat.RGBX_8888);
       
       webView = (WebView) findViewById(R.id.webView1);
       toggleBtn = (ToggleButton) findViewById(R.id.toggleButton1);
       toggleBtn.setVisibility(View.VISIBLE);
      
       Intent intent = getIntent();
       linkdata = intent.getStringExtra("Links");
       catdata = intent.getStringExtra("cat");
           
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
            
       webView.loadUrl(url);
       currentVideo = -1;
       playVideo(linkdata);
              
    }
   @Override
   public void onBackPressed() {         
	   finish();   
   }
   
   private void playVideo(String videoPath) {
       try {
    	   // p is set before the calls that can throw, so it changes even when loading fails.
    	   p = "1";
           videoview2.stopPlayback();           
           videoview2.setVisibility(videoview2.INVISIBLE);
           videoview.setVisibility(videoview.VISIBLE);
           // Both views report to the same onCompletion, so whichever one finishes triggers the
           // next step.
           videoview.setOnCompletionListener(this);
           videoview.setVideoURI(Uri.parse(videoPath));
           videoview.setBufferSize(1024);
           videoview.setMediaController(new MediaController(this));
           videoview.requestFocus();                         
          } catch (IllegalArgumentException e) {
             Log.d("MEDIA_PLAYER", e.getMessage());
          } catch (IllegalStateException e) {
             Log.d("MEDIA_PLAYER", e.getMessage());
          }
   }
   private void playVideo2(String videoPath) {
       try {
    	   p = "2";
           videoview.stopPlayback();               
           videoview.setVisibility(videoview.INVISIBLE);
           videoview2.setVisibility(videoview2.VISIBLE);
           videoview2.setOnCompletionListener(this);
           videoview2.setVideoURI(Uri.parse(videoPath));
           videoview2.setBufferSize(1024);
           videoview2.setMediaController(new MediaController(this));      
           videoview2.requestFocus();                                
          } catch (IllegalArgumentException e) {
             Log.d("MEDIA_PLAYER", e.getMessage());
          } catch (IllegalStateException e) {
             Log.d("MEDIA_PLAYER", e.getMessage());
          }
   }
   public void onCompletion(MediaPlayer mp) {
       // The increment happens before the emptiness test, and the wrap runs only for a non-empty
       // queue. With a two-item queue, finishing index 1 gives 2, which exceeds size-1 and resets
       // to 0. Switching from a four-item queue at index 3 to a two-item one gives 4 on the next
       // completion, which also resets to 0.
       currentVideo++;   
       // Alternate between the two views while playing the selected queue
       if(listp.equals("1")) {
    	   if(videoList.isEmpty()) {
    		   Toast.makeText(player_series.this, "Don't Select List", Toast.LENGTH_LONG).show();
    	   } else {
    		   if(currentVideo > videoList.size() - 1) {
    			   currentVideo = 0;
    		   }
    		   // The next link goes to the view that did not play last. After p "2" it loads into
    		   // the first view, and p becomes "1".
    		   if(p.equals("2")) {    			
    			   playVideo(videoList.get(currentVideo)); 
    		   } else {
    			   playVideo2(videoList.get(currentVideo));
    		   }
    		   
    	   } 
       } else if(listp.equals("2")) {
    	   if(videoList2.isEmpty()) {
    		   Toast.makeText(player_series.this, "Don't Select List", Toast.LENGTH_LONG).show();
    	   } else {
    		   if(currentVideo > videoList2.size() - 1) {
    			   currentVideo = 0;
    		   }
    		   if(p.equals("2")) {    			
    			   playVideo(videoList2.get(currentVideo));
    		   } else {
    			   playVideo2(videoList2.get(currentVideo));
    		   }    		   
    	   }
       } else {
    	   // With no queue selected nothing further plays; only a toast appears.
    	   Toast.makeText(player_series.this, "End", Toast.LENGTH_LONG).show();     		   
       }
       
   }
   private class MyWebViewClient extends WebViewClient {
       @Override
       public boolean shouldOverrideUrlLoading(WebView view, String url) {
           
           // A "lists" link ending in "1" selects videoList and empties videoList2, and one ending
           // in "2" does the reverse. Any other ending turns queueing off and empties both. The
           // selected queue keeps its earlier entries, so selecting it again appends to them.
           if (url.split("lists").length > 1) {
               if (url.endsWith("1")) {
                   videoList2.clear();
                   listp = "1";
               } else if (url.endsWith("2")) {
            	   videoList.clear();
            	   listp = "2";
               } else {                                        
                   listp = "0";
                   videoList.clear();
                   videoList2.clear();
               }
           }
           
           // split drops trailing empty pieces, so only endsWith catches URLs that end in the
           // marker. For example, "a.f4m" splits into one piece.
           if (url.split("m3u8").length > 1 || url.endsWith("m3u8")||url.split("f4m").length > 1 || url.endsWith("f4m")) {                          
               
               try
               {
                   // Queued links do not interrupt the current video; they are reached only from
                   // onCompletion.
                   if (listp.equals("1")) {
                       Toast.makeText(player_series.this, "Add Lists Finish On Song", Toast.LENGTH_LONG).show();
                       videoList.add(url);
                   } else if (listp.equals("2")) {
                	   Toast.makeText(player_series.this, "Add Lists Finish Off Song", Toast.LENGTH_LONG).show();
                       videoList2.add(url);
            	   } else {
                   // Outside queue mode the link goes to the view that is not playing. If the
                   // first view is idle it gets the link, and the second is stopped.
                   if(videoview.isPlaying()){
                          playVideo2(url);
                   }else{
                          playVideo(url);
                   }
               }                                  
                                    
               }catch (Exception e)
                  {
                       Toast.makeText(player_series.this, "Please Try Again", Toast.LENGTH_LONG).show();
                  }                                     
           }else{               
               // Non-stream links, including "lists" links, load in this web view, because true is
               // returned below and blocks default handling.
               view.loadUrl(url);              
           }
           return true;
       }                            
   }
}
