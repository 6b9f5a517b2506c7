/*
 * Checks that WelrevanWebviewActivity.LoadURL hands the given URL to a "Select Browser" chooser,
 * using the video manager test's helpers.
 */
package com.welrevan.daqriweb;

import static com.welrevan.daqrivideoplayer.WelrevanVideoManagerTest.chooserTarget;
import static com.welrevan.daqrivideoplayer.WelrevanVideoManagerTest.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelrevanWebviewActivityTest {

    @Test
    public void loadUrlOpensBrowserChooser() {
        // LoadURL takes no activity argument, so Unity's current activity is set first.
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        WelrevanWebviewActivity.LoadURL("https://example.org/help");
        assertEquals("https://example.org/help", chooserTarget(nextStarted()).getDataString());
    }
}
