/*
 * Exercises WelrevanVimeoActivity with its static inputs set in setUp; start() builds and resumes
 * the activity and finds the HTML5WebView inside the layout from getLayout(). The tests check the
 * loaded page and the report to Unity on back, including the return to Unity's activity. They also
 * check how a pause treats playback and full screen, depending on ScreenReceiver's flag.
 * showFullScreen() acts out the page's full-screen request through the web view's chrome client.
 */
package com.welrevan.daqrivideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WelrevanVimeoActivityTest {
    private ActivityController<WelrevanVimeoActivity> player;
    private ViewGroup layout;
    private HTML5WebView webview;
    /**
     * Set by the full-screen callback, so it shows whether the web view ended full screen and told
     * the page.
     */
    private boolean fullScreenEnded;

    @Before
    public void setUp() {
        Activity unity = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = unity;
        // The flag is static and one test switches it, so each test starts from screen on.
        ScreenReceiver.wasScreenOn = true;
        // These are used during setup: the loaded page contains this ID and the Unity message
        // carries the event ID.
        WelrevanVimeoActivity.videoID = "12345";
        // Unity's streaming assets path: the assets inside the app's APK.
        WelrevanVimeoActivity.resPath = "jar:file://" + unity.getApplicationInfo().sourceDir + "!/assets";
        WelrevanVimeoActivity.gameObjectName = "Player";
        WelrevanVimeoActivity.onPlaybackEndMethod = "OnPlaybackEnd";
        WelrevanVideoManager.strEventID = "event7";
    }

    private void start() {
        player = Robolectric.buildActivity(WelrevanVimeoActivity.class).setup();
        layout = (ViewGroup) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        // HTML5WebView adds itself to its layout first and the full-screen container second, so
        // child 0 is the web view.
        webview = (HTML5WebView) layout.getChildAt(0);
    }

    @Test
    public void templatePlaysAndBackReportsToUnity() {
        start();
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webview).getLastLoadDataWithBaseURL();
        assertEquals("http://player.vimeo.com", page.baseUrl);
        assertTrue(page.data.contains("player.vimeo.com/video/12345"));
        assertTrue(page.data.contains("function closePlayback()"));
        // The template's %videoID% placeholder is replaced; with 12345 the page holds
        // player.vimeo.com/video/12345.
        assertFalse(page.data.contains("%videoID%"));

        player.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Player.OnPlaybackEnd(event7)", ShadowLog.getLogsForTag(UnityPlayer.TAG).get(0).msg);
        Intent front = WelrevanVideoManagerTest.nextStarted();
        assertEquals(Activity.class.getName(), front.getComponent().getClassName());
        // Exactly this flag, so Unity's existing activity is brought to the front rather than
        // started anew.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, front.getFlags());
        assertEquals("about:blank", shadowOf(webview).getLastLoadedUrl());
        assertTrue(player.get().isFinishing());
    }

    @Test
    public void withoutTemplatePlainPlayerPageLoads() {
        // With no template at this path, the activity loads the plain player URL instead of HTML.
        WelrevanVimeoActivity.resPath = "file:/nonexistent";
        start();
        assertNull(shadowOf(webview).getLastLoadDataWithBaseURL());
        assertEquals("http://player.vimeo.com/video/12345", shadowOf(webview).getLastLoadedUrl());
    }

    @Test
    public void pauseWithScreenOnClosesPlaybackAndFullScreen() {
        start();
        View video = showFullScreen();

        player.pause();

        assertEquals("javascript:closePlayback();", shadowOf(webview).getLastLoadedUrl());
        // Pausing ended full screen the way hideCustomView does: the video left its container, the
        // web view is visible again and the callback ran.
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, webview.getVisibility());
        assertTrue(fullScreenEnded);
    }

    @Test
    public void pauseWithScreenOffLeavesPlaybackAndFullScreen() {
        start();
        View video = showFullScreen();
        player.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast reaches the receiver only when the main looper runs, so the looper is
        // idled before pausing.
        shadowOf(Looper.getMainLooper()).idle();

        player.pause();

        assertFalse(ScreenReceiver.wasScreenOn);
        assertFalse("javascript:closePlayback();".equals(shadowOf(webview).getLastLoadedUrl()));
        assertEquals(View.GONE, webview.getVisibility());
        assertFalse(fullScreenEnded);

        player.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenReceiver.wasScreenOn);
    }

    /** The page asks for full screen: its video view takes the web view's place in the layout. */
    private View showFullScreen() {
        View video = new View(player.get());
        shadowOf(webview).getWebChromeClient().onShowCustomView(video, () -> fullScreenEnded = true);
        assertSame(layout, video.getParent().getParent());
        assertEquals(View.GONE, webview.getVisibility());
        return video;
    }
}
