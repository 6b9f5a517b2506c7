/*
 * Checks how WelrevanVideoManager opens videos: through an installed app when one answers the
 * YouTube intent, and otherwise through a "Select Browser" chooser around a VIEW intent for the
 * web URL. Its two static helpers read the started-activity queue and unwrap choosers, and the web
 * view activity test reuses them.
 */
package com.welrevan.daqrivideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelrevanVideoManagerTest {

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void youtubeAppPlaysVideo() {
        ResolveInfo youtube = new ResolveInfo();
        youtube.activityInfo = new ActivityInfo();
        youtube.activityInfo.packageName = "com.example.youtube";
        youtube.activityInfo.name = "WatchActivity";
        // Registering a resolver for exactly this vnd.youtube intent makes the package manager
        // report an app for it; the next test leaves it out to reach the browser path.
        shadowOf(UnityPlayer.currentActivity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:aBc123")), youtube);

        WelrevanVideoManager.PlayYoutubeVideo("aBc123");

        Intent started = nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("vnd.youtube:aBc123", started.getDataString());
        assertTrue(started.getBooleanExtra("force_fullscreen", false));
    }

    @Test
    public void withoutYoutubeAppWatchPageOpensInBrowserChooser() {
        WelrevanVideoManager.PlayYoutubeVideo("aBc123");
        assertEquals("http://www.youtube.com/watch?v=aBc123", chooserTarget(nextStarted()).getDataString());
    }

    @Test
    public void vimeoPlayerOpensInBrowserChooser() {
        WelrevanVideoManager.PlayVimeoVideo("76979871");
        assertEquals("http://player.vimeo.com/video/76979871?autoplay=1", chooserTarget(nextStarted()).getDataString());
    }

    public static Intent nextStarted() {
        // Pops the oldest started intent not yet read, or null when none is left, so each call
        // sees a different intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The VIEW intent inside a "Select Browser" chooser. */
    public static Intent chooserTarget(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Select Browser", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        return target;
    }
}
