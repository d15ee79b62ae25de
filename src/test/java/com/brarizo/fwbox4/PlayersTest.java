/*
 * Starts each player activity the way the portal does: play runs links through a fresh
 * MainActivity, takes the intent it started and launches that player class with it. The tests then
 * drive the player's own list WebView with clickList and its video views through their shadows.
 * finishVideo calls the completion listener to make the player choose what comes next. Players
 * with two video views keep one playing and one invisible and swap them on each new stream. Queue
 * switches, toasts and the list page loaded on start are checked along the way.
 */
package com.brarizo.fwbox4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    static final String PORTAL = MainActivityTest.PORTAL;
    /**
     * Three streams; C is rtmp, and C + ".m3u8" gives a fourth distinct link for the queue tests.
     */
    static final String A = "http://media-host.example/a.m3u8";
    static final String B = "http://media-host.example/b.m3u8";
    static final String C = "rtmp://media-host.example/live/c";
    /**
     * Player under test, set by play; every helper below looks up its views here.
     */
    private Activity activity;

    /** Clicks the links in the portal and starts the player that MainActivity asks for. */
    private <T extends Activity> T play(Class<T> type, String... links) {
        // Each call builds its own MainActivity, so category state set by links in another test
        // doesn't carry over.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView portal = (WebView) main.findViewById(R.id.webView1);
        for (String link : links) {
            // Return values aren't checked here; MainActivityTest covers them.
            shadowOf(portal).getWebViewClient().shouldOverrideUrlLoading(portal, link);
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails early if the links led to a different player class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The portal's intent is passed into buildActivity, so the player gets its extras from
        // getIntent during setup.
        T player = Robolectric.buildActivity(type, intent).setup().get();
        activity = player;
        return player;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The shadow exposes the set URI and the registered listeners, which VideoView itself doesn't.
     */
    private ShadowVideoView video(int id) {
        return shadowOf((VideoView) view(id));
    }

    /**
     * A playing view must hold the link, be playing and be visible.
     */
    private void assertPlays(int id, String link) {
        assertEquals(link, video(id).getVideoURIString());
        assertTrue(((VideoView) view(id)).isPlaying());
        assertEquals(View.VISIBLE, view(id).getVisibility());
    }

    /**
     * An idle view is stopped and INVISIBLE rather than GONE.
     */
    private void assertIdle(int id) {
        assertFalse(((VideoView) view(id)).isPlaying());
        assertEquals(View.INVISIBLE, view(id).getVisibility());
    }

    private String listUrl() {
        return shadowOf((WebView) view(R.id.webView1)).getLastLoadedUrl();
    }

    private void clickList(String... links) {
        WebView list = (WebView) view(R.id.webView1);
        for (String link : links) {
            assertTrue(shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, link));
        }
    }

    /** The platform's end of the video on the view that plays. */
    private void finishVideo(int id) {
        // Hands a fresh platform MediaPlayer to the listener the player registered, as happens at
        // the end of a stream.
        video(id).getOnCompletionListener().onCompletion(new MediaPlayer());
    }

    /**
     * The list starts hidden, and each toggle click flips it.
     */
    private void assertToggleShowsAndHidesTheList() {
        assertEquals(View.INVISIBLE, view(R.id.webView1).getVisibility());
        view(R.id.toggleButton1).performClick();
        assertEquals(View.VISIBLE, view(R.id.webView1).getVisibility());
        view(R.id.toggleButton1).performClick();
        assertEquals(View.INVISIBLE, view(R.id.webView1).getVisibility());
    }

    /**
     * Back isn't held by any player: one press finishes it.
     */
    private void assertBackCloses() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liveTvSwitchesBetweenItsTwoViews() {
        play(player.class, PORTAL + "/?chplayer=vitamio&page=live", C);
        assertPlays(R.id.surface_view, C);
        assertIdle(R.id.surface_view2);
        // The list beside the video is the live page for fid 4.
        assertEquals("http://iptv-portal.example/app_live.php?fid=4", listUrl());
        assertToggleShowsAndHidesTheList();
        // Each new stream from the list goes to the idle view and stops the other: A goes to the
        // second view, then B back to the first.
        clickList(A);
        assertPlays(R.id.surface_view2, A);
        assertIdle(R.id.surface_view);
        clickList(B);
        assertPlays(R.id.surface_view, B);
        assertIdle(R.id.surface_view2);
        // A non-stream link loads in the list instead of playing.
        clickList(PORTAL + "/app_live.php?fid=5");
        assertEquals(PORTAL + "/app_live.php?fid=5", listUrl());
        assertBackCloses();
    }

    @Test
    public void rtmpPlayerPlaysTheLink() {
        // The /sara path picks a category that player_rtmp handles.
        play(player_rtmp.class, PORTAL + "/?chplayer=vitamio&page=vod", PORTAL + "/sara", C);
        assertPlays(R.id.surface_view, C);
        assertBackCloses();
    }

    @Test
    public void demoChannelSwitchesBetweenItsTwoViews() {
        play(player_demo.class, PORTAL + "/?chplayer=vitamio&page=demo", A);
        assertPlays(R.id.surface_view3, A);
        assertIdle(R.id.surface_view4);
        // The demo list comes from the media host, not the portal.
        assertEquals("http://media-host.example/app_demo.php", listUrl());
        assertToggleShowsAndHidesTheList();
        clickList(B);
        assertPlays(R.id.surface_view4, B);
        assertIdle(R.id.surface_view3);
        assertBackCloses();
    }

    @Test
    public void seriesPlayerQueuesAndPlaysTheNextOnEnd() {
        // /serie with a tid also starts player_movie, and the list page carries the same tid.
        play(player_movie.class, PORTAL + "/?chplayer=vitamio&page=vod", PORTAL + "/serie",
                PORTAL + "/ep.php?tid=31", A);
        assertEquals(A, video(R.id.surface_movie).getVideoURIString());
        assertTrue(((VideoView) view(R.id.surface_movie)).isPlaying());
        assertEquals("http://media-host.example/app_series.php?tid=31", listUrl());
        assertToggleShowsAndHidesTheList();
        // on=1 turns queueing on, so B and C.m3u8 are queued rather than played and A keeps
        // playing.
        clickList(PORTAL + "/lists.php?on=1", B, C + ".m3u8");
        assertEquals("Add Lists Finish", ShadowToast.getTextOfLatestToast());
        assertEquals(A, video(R.id.surface_movie).getVideoURIString());
        // Each end plays the next queued link; after the last one the queue starts over, so the
        // third end plays B again.
        finishVideo(R.id.surface_movie);
        assertEquals(B, video(R.id.surface_movie).getVideoURIString());
        finishVideo(R.id.surface_movie);
        assertEquals(C + ".m3u8", video(R.id.surface_movie).getVideoURIString());
        finishVideo(R.id.surface_movie);
        assertEquals(B, video(R.id.surface_movie).getVideoURIString());
        assertBackCloses();
    }

    @Test
    public void moviePlayerHidesTheToggleAndEndsWithoutAQueue() {
        play(player_movie.class, PORTAL + "/?chplayer=vitamio&page=vod", PORTAL + "/movie",
                PORTAL + "/film.php?tid=8", A);
        // In the movie category the list toggle is hidden.
        assertEquals(View.INVISIBLE, view(R.id.toggleButton1).getVisibility());
        // with queueing off a stream link plays at once
        clickList(B);
        assertEquals(B, video(R.id.surface_movie).getVideoURIString());
        finishVideo(R.id.surface_movie);
        // With queueing off, the end of a video only shows "End".
        assertEquals("End", ShadowToast.getTextOfLatestToast());
        clickList(PORTAL + "/lists.php?on=1");
        finishVideo(R.id.surface_movie);
        // Queueing is on but nothing is queued, so the end shows this toast and plays nothing.
        assertEquals("Don't Select List", ShadowToast.getTextOfLatestToast());
        // any other lists link turns queueing off and empties the queue
        clickList(A, PORTAL + "/lists.php?on=0", PORTAL + "/lists.php?on=1");
        finishVideo(R.id.surface_movie);
        assertEquals("Don't Select List", ShadowToast.getTextOfLatestToast());
        // B stays loaded, so A, queued before on=0, was dropped.
        assertEquals(B, video(R.id.surface_movie).getVideoURIString());
    }

    @Test
    public void karaokePlaysTheOnSongQueueInTurnInBothViews() {
        play(player_series.class, PORTAL + "/?chplayer=vitamio&page=karaoke", A);
        assertPlays(R.id.surface_view3, A);
        assertIdle(R.id.surface_view4);
        // The karaoke player starts A in its first view and loads the queue page with id 1.
        assertEquals("http://media-host.example/app_queue.php?id=1", listUrl());
        assertToggleShowsAndHidesTheList();
        // song=1 makes the on-song queue active, and B and C.m3u8 are queued into it.
        clickList(PORTAL + "/lists.php?song=1", B, C + ".m3u8");
        assertEquals("Add Lists Finish On Song", ShadowToast.getTextOfLatestToast());
        // Each end plays the next queued link in the other view, so the views take turns; after
        // the last link the queue starts over at B.
        finishVideo(R.id.surface_view3);
        assertPlays(R.id.surface_view4, B);
        assertIdle(R.id.surface_view3);
        finishVideo(R.id.surface_view4);
        assertPlays(R.id.surface_view3, C + ".m3u8");
        finishVideo(R.id.surface_view3);
        assertPlays(R.id.surface_view4, B);
        assertBackCloses();
    }

    @Test
    public void karaokeKeepsTwoQueuesAndPlaysAtOnceWithNone() {
        play(player_series.class, PORTAL + "/?chplayer=vitamio&page=karaoke", A);
        // B goes to the on-song queue; song=2 switches to the off-song queue, which gets only
        // C.m3u8.
        clickList(PORTAL + "/lists.php?song=1", B, PORTAL + "/lists.php?song=2", C + ".m3u8");
        assertEquals("Add Lists Finish Off Song", ShadowToast.getTextOfLatestToast());
        // the off-song queue is active; choosing it emptied the on-song one
        finishVideo(R.id.surface_view3);
        // The off-song queue holds only C.m3u8, so the first end plays it in the other view.
        assertPlays(R.id.surface_view4, C + ".m3u8");
        clickList(PORTAL + "/lists.php?song=1");
        finishVideo(R.id.surface_view4);
        // Switching back to the on-song queue finds it empty, so nothing plays.
        assertEquals("Don't Select List", ShadowToast.getTextOfLatestToast());
        clickList(PORTAL + "/lists.php?song=0");
        finishVideo(R.id.surface_view4);
        // song=0 leaves no queue active, so the end only shows "End".
        assertEquals("End", ShadowToast.getTextOfLatestToast());
        // with no queue active a stream plays at once in the idle view
        clickList(B);
        // surface_view4 was the playing view, so the stream starts in surface_view3 and the other
        // stops.
        assertPlays(R.id.surface_view3, B);
        assertIdle(R.id.surface_view4);
    }
}
