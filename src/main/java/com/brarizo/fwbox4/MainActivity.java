/*
 * Shows a web portal full screen in a WebView and acts on the links the user taps in it. The
 * custom WebViewClient sorts each tapped URL in two passes. The first pass looks at the URL's
 * ending, sets a category code, reads a player choice from a chplayer= parameter when one is
 * present, and loads the page. The second pass looks for stream markers in the URL and decides
 * whether to start one of the app's player activities, an external video app or a view handler, or
 * to keep loading in the WebView. The fields players, catagory and idcontent are kept between
 * taps, so a stream link is routed with the values left by the last page that set them.
 */
package com.brarizo.fwbox4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import io.vov.vitamio.LibsChecker;

public class MainActivity extends Activity{
    /**
     * Start page, loaded once the Vitamio libraries are ready; shouldOverrideUrlLoading hides this
     * field behind its own parameter named url.
     */
    String url ="http://iptv-portal.example";
    /**
     * Parsed from the chplayer= parameter. Element 0 is compared with "mx" to pick an external
     * player, and the field stays null until some tapped URL carries that parameter.
     */
    String[] players ;
    /**
     * Category code set from the ending of the last matching page URL. It is sent to the players
     * as the "cat" extra and also picks the player activity for stream links.
     */
    String catagory;
    /**
     * Parts of the URL split around a tid= parameter; element 1 is sent as the "tid" extra to
     * player_movie.
     */
    String[] idcontent;
    private WebView webView;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, because requestWindowFeature must be
        // called before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the check returns false, onCreate returns before the layout or the WebView is set
        // up, and webView stays null.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        setContentView(R.layout.activity_main);
        webView = (WebView) findViewById(R.id.webView1);
        // Sending every navigation through MyWebViewClient is what lets tapped stream links open
        // players instead of loading in the page.
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.loadUrl(url);
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.endsWith("live")){
                // split keeps the leading part, so a length above 1 means the token appears with
                // text after it. Example: "p.php?chplayer=mx&go=live" splits on "chplayer=" into
                // "p.php?" and "mx&go=live", then on "&" into "mx" and "go=live", so players[0] is
                // "mx".
                if(url.split("chplayer").length>1){
                players = url.split("chplayer=");
                players = (players[1].split("&"));
                }
                    catagory="4";
                    Toast.makeText(MainActivity.this, "LIVE TV", Toast.LENGTH_LONG).show();
                    view.loadUrl(url);
            }
            else if(url.endsWith("liveinter")){
                if(url.split("chplayer").length>1){
                    players = url.split("chplayer=");
                    players = (players[1].split("&"));
                }
                Toast.makeText(MainActivity.this, "LIVE TV INTER", Toast.LENGTH_LONG).show();
                catagory="90";
                view.loadUrl(url);
            }
            else if(url.endsWith("vod")){
                if(url.split("chplayer").length>1){
                    players = url.split("chplayer=");
                    players = (players[1].split("&"));
                }
                Toast.makeText(MainActivity.this, "VEDIO ON DEMAND", Toast.LENGTH_LONG).show();
                view.loadUrl(url);
            }
            else if(url.endsWith("karaoke")){
                if(url.split("chplayer").length>1){
                    players = url.split("chplayer=");
                    players = (players[1].split("&"));
                }
                Toast.makeText(MainActivity.this, "KARAOKE SING A SONG", Toast.LENGTH_LONG).show();
                catagory="8";
                view.loadUrl(url);
            }
            else if(url.endsWith("movie")){
                Toast.makeText(MainActivity.this, "MOVIE HD", Toast.LENGTH_LONG).show();
                catagory="1";
                view.loadUrl(url);
            }
            else if(url.endsWith("serie")){
                Toast.makeText(MainActivity.this, "SERIES HD", Toast.LENGTH_LONG).show();
                catagory="2";
                view.loadUrl(url);
            }
            else if(url.endsWith("sara")){
                Toast.makeText(MainActivity.this, "DOCUMENTARY", Toast.LENGTH_LONG).show();
                catagory="3";
                view.loadUrl(url);
            }
            else if(url.endsWith("concert")){
                Toast.makeText(MainActivity.this, "CONCERT HD", Toast.LENGTH_LONG).show();
                catagory="5";
                view.loadUrl(url);
            }
            else if(url.endsWith("rerun")){
                Toast.makeText(MainActivity.this, "YOUTUBE RERUN", Toast.LENGTH_LONG).show();
                catagory="6";
                view.loadUrl(url);
            }
            else if(url.endsWith("adult")){
                Toast.makeText(MainActivity.this, "ADULT HD", Toast.LENGTH_LONG).show();
                catagory="7";
                view.loadUrl(url);
            }
            else if(url.endsWith("demo")){
                if(url.split("chplayer").length>1){
                    players = url.split("chplayer=");
                    players = (players[1].split("&"));
                }
                Toast.makeText(MainActivity.this, "DEMO CHANNEL", Toast.LENGTH_LONG).show();
                catagory="12";
                view.loadUrl(url);
            }
            else if(url.endsWith("search")){
                if(url.split("chplayer").length>1){
                    players = url.split("chplayer=");
                    players = (players[1].split("&"));
                }
                Toast.makeText(MainActivity.this, "SEARCH", Toast.LENGTH_LONG).show();
                 catagory="9";
                view.loadUrl(url);
            }
            else if(url.endsWith("favorite")){
                if(url.split("chplayer").length>1){
               
                    players = url.split("chplayer=");
                    players = (players[1].split("&"));
                }
                Toast.makeText(MainActivity.this, "FAVORITE", Toast.LENGTH_LONG).show();
                catagory="10";
                view.loadUrl(url);
            }
            else if(url.endsWith("guide")){
                if(url.split("chplayer").length>1){
                
                    players = url.split("chplayer=");
                    players = (players[1].split("&"));
                }
                Toast.makeText(MainActivity.this, "TV GUIDE", Toast.LENGTH_LONG).show();
                catagory="11";
                view.loadUrl(url);
            }
            //Split Content ID
            if(url.split("tid").length>1){
                if(catagory == "10" || catagory =="9")
                {
                    idcontent = url.split("&");
                    idcontent = idcontent[0].split("tid=");
                }
                else{
                    idcontent = url.split("tid=");
                   
                }
            }
           
            //Check Stream Links
            if(url.split("rtmp").length>1||url.split("rtsp").length>1){
                try{
                // A players value of "mx" sends the link to the external package set on the
                // intent; any other value lets the category pick an in-app player.
                if(players[0].equals("mx"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setPackage("com.mxtech.videoplayer.ad");
                    startActivity(intent);
                }
                else{
                    if(catagory.equals("4")||catagory.equals("90")){
                        Intent intent = new Intent(getApplicationContext(),player.class);
                        intent.putExtra("Links",url);
                        intent.putExtra("cat",catagory);
                        startActivity(intent);
                    }
                    else{          
                        Intent intent = new Intent(getApplicationContext(),player_rtmp.class);
                        intent.putExtra("Links", url);
                        intent.putExtra("cat",catagory);
                        startActivity(intent);
                    }
                }
                }catch(Exception ex){
                 Intent intent = new Intent(Intent.ACTION_VIEW);
                 intent.setData(Uri.parse(url));
                 intent.setPackage("com.mxtech.videoplayer.pro");
                 try{
                 startActivity(intent);
                 }catch(Exception e){
                 Toast.makeText(MainActivity.this, "MX PLAYER PRO NOT FOUND", Toast.LENGTH_LONG).show();
                 }
                }
                
            }
            else if(url.split("m3u8").length>1||url.endsWith("m3u8")||url.split("f4m").length>1||url.endsWith("f4m")||url.endsWith("m3u")){

                try{
                if(players[0].equals("mx"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Unlike the rtmp branch, this intent also carries the HLS MIME type, so the
                    // receiving app treats the link as a playlist.
                    intent.setDataAndType(Uri.parse(url), "application/x-mpegURL");
                    intent.setPackage("com.mxtech.videoplayer.ad");
                    startActivity(intent);
                }
                else{
                    if(catagory.equals("4")||catagory.equals("90")){
                        Intent intent = new Intent(getApplicationContext(),player.class);
                        intent.putExtra("Links",url);
                        intent.putExtra("cat",catagory);
                        startActivity(intent);
                    }
                    else if(catagory.equals("8")){
                        Intent intent = new Intent(getApplicationContext(),player_series.class);
                        intent.putExtra("Links",url);
                        intent.putExtra("cat",catagory);
                        startActivity(intent);
                    }
                    else if(catagory.equals("9")){
                        Intent intent = new Intent(getApplicationContext(),player_rtmp.class);
                        intent.putExtra("Links", url);
                        intent.putExtra("cat",catagory);
                        startActivity(intent);
                    }
                    else if(catagory.equals("10")){
                        Intent intent = new Intent(getApplicationContext(),player_rtmp.class);
                        intent.putExtra("Links", url);
                        intent.putExtra("cat",catagory);
                        startActivity(intent);
                    }
                    else if(catagory.equals("11")){
                        Intent intent = new Intent(getApplicationContext(),player_rtmp.class);
                        intent.putExtra("Links", url);
                        intent.putExtra("cat",catagory);
                        startActivity(intent);
                    }
                    else if(catagory.equals("12")){
                        Intent intent = new Intent(getApplicationContext(),player_demo.class);
                        intent.putExtra("Links", url);
                        intent.putExtra("cat",catagory);
                        startActivity(intent);
                    }
                    else{  
                        Intent intent = new Intent(getApplicationContext(),player_movie.class);
                        intent.putExtra("Links", url);
                        intent.putExtra("cat",catagory);
                        intent.putExtra("tid",idcontent[1]);
                        startActivity(intent);
                    }
                }
                }
                catch(Exception ex){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setPackage("com.mxtech.videoplayer.pro");
                    try{
                    startActivity(intent);
                    }catch(Exception e){
                    Toast.makeText(MainActivity.this, "MX PLAYER PRO NOT FOUND", Toast.LENGTH_LONG).show();
                    }
                   }
            }
            else{
            //Check Node Links
            if(url.split("youtube").length>1){
               try{
                  Intent intent = new Intent(Intent.ACTION_VIEW);
                  intent.setData(Uri.parse(url));
                  intent.setPackage("com.google.android.youtube");
                  startActivity(intent);
               }catch(Exception ex){
                       Intent intent = new Intent(Intent.ACTION_VIEW);
                       intent.setData(Uri.parse(url));
                       startActivity(intent);
               }
              
            }else if(url.endsWith("apk")||url.split("play.google.com").length>1){
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }catch(Exception ex){
                    view.loadUrl(url);
                }
               
            }
              else{
                view.loadUrl(url);
            }
            }
           return true;
        }
    }

    @Override
    public void onBackPressed() {
           // Back steps through the WebView's history first and closes the activity only when
           // there is no earlier page.
           if (webView.canGoBack()) {
            webView.goBack();
           } else {
             finish();
           }
         }
  
}
