/*
 * Checks WelrevanSimpleWebview, an overlay that adds a hidden web view to the content view of
 * Unity's activity. It covers loading, placement from screen fractions, visibility, removal, and
 * animated moves and resizes. Expected pixels follow from the fixed 400×800 dp mdpi screen, where
 * one dp is one pixel.
 */
package com.welrevan.daqriweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class WelrevanSimpleWebviewTest {
    private ViewGroup content;
    private WelrevanSimpleWebview overlay;
    private WebView webview;

    @Before
    public void setUp() {
        Activity unity = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = unity;
        content = unity.findViewById(android.R.id.content);
        overlay = new WelrevanSimpleWebview("Web", "OnWeb");
        // The overlay's container is added last, and the web view is that container's first child.
        webview = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    @Test
    public void overlayIsPlacedShownAndRemoved() {
        assertEquals(View.GONE, webview.getVisibility());
        overlay.LoadURL("https://example.org/");
        assertEquals("https://example.org/", shadowOf(webview).getLastLoadedUrl());

        overlay.setPosition(0.25f, 0.75f, false, 0);
        overlay.setSize(0.5f, 0.4f, false, 0);
        // Left is 0.25 × 400 = 100 and top is (1 − 0.75) × 800 = 200, so the y fraction counts
        // from the bottom; the size is 0.5 × 400 by 0.4 × 800.
        assertBounds(100, 200, 200, 320);

        overlay.setVisible(true);
        assertEquals(View.VISIBLE, webview.getVisibility());
        overlay.setVisible(false);
        assertEquals(View.GONE, webview.getVisibility());

        int withOverlay = content.getChildCount();
        overlay.destroy();
        // destroy() takes exactly the overlay's container out of the content view.
        assertEquals(withOverlay - 1, content.getChildCount());
    }

    @Test
    public void animatedMovesReachTheTargetOverAnimationTime() {
        overlay.setPosition(0.25f, 0.75f, false, 0);
        overlay.setSize(0.5f, 0.4f, false, 0);

        overlay.setPosition(0.5f, 0.5f, true, 0.5f);
        Animation move = webview.getAnimation();
        // The duration argument is in seconds: 0.5 gives 500 ms here and 2 gives 2000 ms below.
        assertEquals(500, move.getDuration());
        frame(move, 0);
        // At time 0 the bounds are still the old ones; at the end they reach the target of 0.5 ×
        // 400 and (1 − 0.5) × 800.
        assertBounds(100, 200, 200, 320);
        frame(move, 500);
        assertBounds(200, 400, 200, 320);

        overlay.setSize(1f, 0.25f, true, 2f);
        Animation grow = webview.getAnimation();
        assertEquals(2000, grow.getDuration());
        frame(grow, 2000);
        // An animated resize keeps the position and ends 1 × 400 wide and 0.25 × 800 high.
        assertBounds(200, 400, 400, 200);
    }

    /** Applies the animation's frame at time ms after its start. */
    private void frame(Animation animation, long time) {
        // Fixing the start time makes the time argument the elapsed milliseconds;
        // getTransformation then applies that frame, which the bounds show reaching the layout
        // parameters.
        animation.setStartTime(0);
        animation.getTransformation(time, new Transformation());
    }

    private void assertBounds(int left, int top, int width, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webview.getLayoutParams();
        assertEquals(left, params.leftMargin);
        assertEquals(top, params.topMargin);
        assertEquals(width, params.width);
        assertEquals(height, params.height);
    }
}
