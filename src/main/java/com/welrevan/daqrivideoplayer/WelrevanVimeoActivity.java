/*
 * Full-screen activity that plays a Vimeo video in an HTML5WebView, configured through static
 * fields that must be set before it starts: videoID, resPath, gameObjectName and
 * onPlaybackEndMethod. onCreate reads an HTML template below resPath, puts the video ID into it
 * and loads it, falling back to the plain player page when the template cannot be read. A
 * ScreenReceiver is registered for screen on and off broadcasts in onCreate and unregistered in
 * onDestroy, and onPause calls the page's closePlayback script only while
 * ScreenReceiver.wasScreenOn is set. The back key runs closeApp, which stops playback, notifies
 * Unity with WelrevanVideoManager.strEventID, brings the Unity activity forward and finishes.
 */
package com.welrevan.daqrivideoplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class WelrevanVimeoActivity extends Activity {
	public static String videoID, resPath;
    public static String gameObjectName;
    public static String onPlaybackEndMethod;
    private HTML5WebView myWebview;
    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        registerReceiver(mReceiver, filter);

    	myWebview = new HTML5WebView(this);

        try {
            // resPath must carry a URL scheme; an unknown one throws MalformedURLException, an
            // IOException, and so also leads to the plain player page.
            URL url = new URL(resPath + "/AndroidFiles/vimeo_template.html");
            BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));

            StringBuilder response = new StringBuilder();
            try {
                String inputLine;
                Log.i("Unity", "reading template");
                // readLine drops line terminators, so the template's lines are joined with no
                // separator.
                while ((inputLine = br.readLine()) != null) {
                    response.append(inputLine);
                }
            } finally {
                br.close();
            }

            // Every occurrence of the %videoID% placeholder is replaced.
            String contents = response.toString().replace("%videoID%", videoID);
            Log.i("Unity", contents);

            // The player's origin serves as base URL, so relative links in the template resolve
            // against it.
            myWebview.loadDataWithBaseURL("http://player.vimeo.com", contents, "text/html", "UTF-8", null);

        } catch (FileNotFoundException e) {
            // no template available, load the plain player page instead
            myWebview.loadUrl("http://player.vimeo.com/video/" + videoID);
            e.printStackTrace();
        } catch (IOException e) {
            // Any other read error falls back to the same plain player page.
            myWebview.loadUrl("http://player.vimeo.com/video/" + videoID);
            e.printStackTrace();
        }

    	setContentView(myWebview.getLayout());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	myWebview.saveState(outState);
    }

    @Override
    public void onPause() {
        if(ScreenReceiver.wasScreenOn) {
            myWebview.loadUrl("javascript:closePlayback();");
            myWebview.hideCustomView();
        }

        super.onPause();
    }

    @Override
	public void onStop() {
		super.onStop();
		myWebview.stopLoading();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate; the receiver must be removed before
		// the activity goes away.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is not called; closeApp finishes the activity itself after notifying Unity.
		closeApp();
	}

	/**
	 * Playback is stopped and the page blanked before Unity is told playback ended, then the Unity
	 * activity is brought forward and this one finishes.
	 */
	private void closeApp() {
        myWebview.loadUrl("javascript:closePlayback();");
		myWebview.clearCache(true);
		myWebview.loadUrl("about:blank");

        UnityPlayer.UnitySendMessage(gameObjectName, onPlaybackEndMethod, WelrevanVideoManager.strEventID);
    
	    Intent intent = new Intent(this, UnityPlayer.currentActivity.getClass());
	    // REORDER_TO_FRONT brings an existing Unity activity forward instead of starting a new
	    // instance.
	    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    startActivity(intent);
		
        this.finish();
	}
}
