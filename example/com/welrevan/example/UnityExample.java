/*
 * Drives the plug-in from the Unity side: run() puts a plain activity into
 * UnityPlayer.currentActivity, then calls the alert, video, web and player entry points in turn.
 * After each step, report() idles the main looper and prints the step. It then prints the messages
 * logged under UnityPlayer.TAG since the last report and drains every activity started meanwhile.
 * The seenLogs counter is the state shared between calls, so each message is printed under the
 * step that caused it.
 */
package com.welrevan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.deploygate.sdk.DeployGate;
import com.unity3d.player.UnityPlayer;
import com.welrevan.daqrialert.WelrevanAlertManager;
import com.welrevan.daqrivideoplayer.WelrevanVideoManager;
import com.welrevan.daqrivideoplayer.WelrevanVimeoActivity;
import com.welrevan.daqriweb.WelrevanSimpleWebview;
import com.welrevan.daqriweb.WelrevanWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start. Unity is the host of this plug-in, so this example does Unity's part and no more: it
 * makes an activity Unity's current activity and calls the plug-in as Unity's C# scripts would,
 * under Robolectric, printing what Unity receives and which activities the plug-in starts.
 * Run it with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /**
     * Count of UnityPlayer log entries already printed; report() resumes from this index and
     * leaves it at the list's size.
     */
    private int seenLogs;

    @Test
    public void run() {
        Activity unity = Robolectric.setupActivity(Activity.class);
        // Plug-in code reaches Unity's activity through this static field, so it has to be set
        // before any plug-in call below.
        UnityPlayer.currentActivity = unity;
        System.out.println("App started, DeployGate installed: " + DeployGate.isInitialized());

        new WelrevanAlertManager().createAlert("What is your name?", "Welcome", "Menu", "OnAlert",
                true, true, false, "Name", null, "OnName");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The alert's text field sits as the first child of the dialog's custom view area.
        EditText field = (EditText) ((ViewGroup) alert.findViewById(android.R.id.custom)).getChildAt(0);
        // The trailing newline is typed on purpose: the alert tests expect newlines to be stripped
        // from the field.
        field.setText("Ada\n");
        // On an alert with a Cancel button, OK is the negative button, as the alert tests check.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        report("Alert answered with OK after typing \"Ada\\n\"");

        WelrevanVideoManager.PlayYoutubeVideo("Welrevan01");
        // No package answers the YouTube intent here, so the manager falls back to a browser
        // chooser, which report() prints with its title and target.
        report("PlayYoutubeVideo(Welrevan01), no YouTube app installed");
        WelrevanVideoManager.PlayVimeoVideo("76979871");
        report("PlayVimeoVideo(76979871)");
        WelrevanWebviewActivity.LoadURL("https://example.org/");
        report("LoadURL(https://example.org/)");

        WelrevanSimpleWebview overlay = new WelrevanSimpleWebview("Web", "OnWeb");
        overlay.LoadURL("https://example.org/");
        overlay.setPosition(0.25f, 0.75f, false, 0);
        overlay.setSize(0.5f, 0.5f, false, 0);
        overlay.setVisible(true);
        ViewGroup content = unity.findViewById(android.R.id.content);
        // The overlay's container is the last child added to the content view, and its web view is
        // that container's first child.
        WebView web = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        FrameLayout.LayoutParams bounds = (FrameLayout.LayoutParams) web.getLayoutParams();
        report("Overlay web view at " + bounds.leftMargin + "," + bounds.topMargin + " size "
                + bounds.width + "x" + bounds.height + ", showing " + shadowOf(web).getLastLoadedUrl());
        overlay.destroy();

        // These static fields must be assigned before buildActivity, because the page loaded
        // during setup is built from them.
        WelrevanVimeoActivity.videoID = "76979871";
        WelrevanVimeoActivity.resPath = "jar:file://" + unity.getApplicationInfo().sourceDir + "!/assets";
        WelrevanVimeoActivity.gameObjectName = "Player";
        WelrevanVimeoActivity.onPlaybackEndMethod = "OnPlaybackEnd";
        WelrevanVideoManager.strEventID = "intro";
        ActivityController<WelrevanVimeoActivity> player =
                Robolectric.buildActivity(WelrevanVimeoActivity.class).setup();
        ViewGroup playerLayout = (ViewGroup) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView page = shadowOf((WebView) playerLayout.getChildAt(0));
        // When the template is found, the page arrives through loadDataWithBaseURL and its HTML is
        // printed; otherwise the plain player URL is printed.
        report("WelrevanVimeoActivity started, showing " + (page.getLastLoadDataWithBaseURL() == null
                ? page.getLastLoadedUrl() : page.getLastLoadDataWithBaseURL().data));
        player.get().onBackPressed();
        report("Back pressed in WelrevanVimeoActivity, finishing: " + player.get().isFinishing());
    }

    /** Prints a step, then the messages Unity received and the activities started since the last one. */
    private void report(String step) {
        // Dialog clicks and broadcasts run as posted main-looper messages, so the looper is
        // drained before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(step);
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (; seenLogs < logs.size(); seenLogs++)
            System.out.println("  Unity receives " + logs.get(seenLogs).msg);
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // A chooser carries its real VIEW intent in EXTRA_INTENT; a plain started activity has
            // none, so its class name is printed instead.
            Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("  started " + (target == null ? started.getComponent().getClassName()
                    : "chooser \"" + started.getStringExtra(Intent.EXTRA_TITLE) + "\" for " + target.getData()));
        }
    }
}
