/*
 * Checks under Robolectric how MainActivity routes each link that its portal WebView is asked to
 * load. Each test builds a fresh activity and feeds links one at a time to the WebView's client
 * through click. A category link sets state that decides which player activity or outside app a
 * later stream link starts, so the order of links within a test matters. Results are read from the
 * activity's shadow (the next started intent), the WebView's shadow (last loaded URL, back
 * history) and the latest toast.
 */
package com.brarizo.fwbox4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Base URL that the activity is expected to load on start; PlayersTest reuses it, so both
     * files build their links from it.
     */
    static final String PORTAL = "http://iptv-portal.example";
    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void openPortal() {
        // setup() runs the activity through create, start and resume, so the WebView and its
        // client exist before any test reads them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = (WebView) activity.findViewById(R.id.webView1);
        // The client installed by the activity decides each link, so calling it directly acts as a
        // tap on that link in the page.
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Every link must return true, meaning the activity handles each one itself.
     * getNextStartedActivity removes the intent it returns, so each call sees only what its own
     * links started, or null when they only loaded pages or showed a toast.
     */
    private Intent click(String... links) {
        for (String link : links) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link));
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Compares the started class name with the "Links" extra (the stream) and the "cat" extra (the
     * category code).
     */
    private void assertStarted(Intent intent, Class<?> player, String link, String cat) {
        assertEquals(player.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra("Links"));
        assertEquals(cat, intent.getStringExtra("cat"));
    }

    @Test
    public void opensThePortalFullScreen() {
        assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getBuiltInZoomControls());
        assertTrue(webView.getSettings().supportZoom());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void categoryLinkShowsItsToastLoadsAndChoosesThePlayer() {
        // The page parameter picks the category and chplayer picks the player family; this link
        // starts nothing and only shows the toast and loads in the portal.
        String live = PORTAL + "/index.php?chplayer=vitamio&page=live";
        assertNull(click(live));
        assertEquals("LIVE TV", ShadowToast.getTextOfLatestToast());
        assertEquals(live, shadowOf(webView).getLastLoadedUrl());
        String stream = "rtmp://media-host.example/live/ch1";
        // After the live category, an rtmp stream starts player with category code "4".
        assertStarted(click(stream), player.class, stream, "4");
    }

    @Test
    public void contentIdGoesToTheMoviePlayer() {
        String stream = "http://media-host.example/film.m3u8";
        // vod picks the vitamio family, /movie the movie category, and the tid=77 link records a
        // content id; the stream then starts player_movie with "1" and "77".
        Intent intent = click(PORTAL + "/?chplayer=vitamio&page=vod", PORTAL + "/movie",
                PORTAL + "/detail.php?tid=77", stream);
        assertStarted(intent, player_movie.class, stream, "1");
        assertEquals("77", intent.getStringExtra("tid"));
        // for search and favourites only the part before the first '&'
        intent = click(PORTAL + "/?chplayer=vitamio&page=search", PORTAL + "/find.php?tid=55&q=x",
                PORTAL + "/serie", stream);
        // "tid=55&q=x" gives "55", and the /serie link after it doesn't clear the id but sets
        // category "2".
        assertEquals("55", intent.getStringExtra("tid"));
        assertEquals("2", intent.getStringExtra("cat"));
    }

    @Test
    public void streamsGoToThePlayerOfTheirCategory() {
        String rtmp = "rtsp://media-host.example/vod/a";
        String m3u8 = "http://media-host.example/a.m3u8";
        // The family is set once; each later pair shows that a path link alone changes the
        // category, and that several categories share player_rtmp.
        click(PORTAL + "/?chplayer=vitamio&page=vod");
        assertStarted(click(PORTAL + "/liveinter", m3u8), player.class, m3u8, "90");
        assertStarted(click(PORTAL + "/concert", rtmp), player_rtmp.class, rtmp, "5");
        assertStarted(click(PORTAL + "/karaoke", m3u8), player_series.class, m3u8, "8");
        assertStarted(click(PORTAL + "/search", m3u8), player_rtmp.class, m3u8, "9");
        assertStarted(click(PORTAL + "/favorite", m3u8), player_rtmp.class, m3u8, "10");
        assertStarted(click(PORTAL + "/guide", m3u8), player_rtmp.class, m3u8, "11");
        assertStarted(click(PORTAL + "/demo", m3u8), player_demo.class, m3u8, "12");
    }

    @Test
    public void mxChoiceSendsStreamsToMxPlayer() {
        String stream = "http://media-host.example/b.f4m";
        // With chplayer=mx the stream goes out as a VIEW intent to an outside package, typed as an
        // HLS playlist whatever its extension (.f4m here).
        Intent intent = click(PORTAL + "/?chplayer=mx&page=live", stream);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.mxtech.videoplayer.ad", intent.getPackage());
        assertEquals(stream, intent.getDataString());
        assertEquals("application/x-mpegURL", intent.getType());
    }

    @Test
    public void streamWithNoPlayerChosenGoesToMxPlayerPro() {
        String stream = "rtmp://media-host.example/live/ch2";
        // With no chplayer chosen, the stream goes to the pro package.
        Intent intent = click(PORTAL + "/live", stream);
        assertEquals("com.mxtech.videoplayer.pro", intent.getPackage());
        assertEquals(stream, intent.getDataString());
        // with MX Player Pro missing too, the app says so and keeps running
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes a start with no resolving activity fail, so the activity
        // shows this toast instead of starting anything and click returns null.
        assertNull(click(stream));
        assertEquals("MX PLAYER PRO NOT FOUND", ShadowToast.getTextOfLatestToast());
        // Turned back off so the next start is recorded again.
        shadowOf(activity.getApplication()).checkActivities(false);
        // a movie stream with no content id fails too
        String movie = "http://media-host.example/c.m3u";
        // Without a tid link, even the vitamio family with the movie category falls back to the
        // pro package.
        intent = click(PORTAL + "/?chplayer=vitamio&page=vod", PORTAL + "/movie", movie);
        assertEquals("com.mxtech.videoplayer.pro", intent.getPackage());
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(click(movie));
        assertEquals("MX PLAYER PRO NOT FOUND", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void youtubeLinkOpensTheYoutubeApp() {
        String link = "https://www.youtube.com/watch?v=abc";
        Intent intent = click(link);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.google.android.youtube", intent.getPackage());
        assertEquals(link, intent.getDataString());
    }

    @Test
    public void apkAndPlayStoreLinksAreViewed() {
        String apk = "http://media-host.example/update.apk";
        // An apk link is viewed with no package set, so any app that handles it may take it.
        Intent intent = click(apk);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertNull(intent.getPackage());
        assertEquals(apk, intent.getDataString());
        // with nothing to view it, the portal loads it
        shadowOf(activity.getApplication()).checkActivities(true);
        String store = "https://play.google.com/store/apps/details?id=x";
        // Nothing resolves the store link while checkActivities is on, so the portal loads it and
        // no intent is recorded.
        assertNull(click(store));
        assertEquals(store, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void otherLinksLoadInThePortal() {
        String link = PORTAL + "/news.php";
        // Any other link is still reported as handled but simply loads in the same WebView.
        assertNull(click(link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInThePortalThenCloses() {
        // the pages that the portal shows enter its history
        shadowOf(webView).pushEntryToHistory(PORTAL);
        click(PORTAL + "/news.php");
        shadowOf(webView).pushEntryToHistory(PORTAL + "/news.php");
        // With two history entries the first back press goes back one page and keeps the activity;
        // with one left, the second press finishes it.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
