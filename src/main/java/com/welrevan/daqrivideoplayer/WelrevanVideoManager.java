/*
 * Static helpers through which Unity plays a YouTube or Vimeo video by ID outside the Unity view,
 * plus an event ID that WelrevanVimeoActivity sends back to Unity when it closes.
 */
package com.welrevan.daqrivideoplayer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.welrevan.daqriweb.WelrevanWebviewActivity;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class WelrevanVideoManager {
	/**
	 * WelrevanVimeoActivity.closeApp sends this value to Unity when playback ends.
	 */
	public static String strEventID;
		
	/**
	 * Resolves a vnd.youtube: intent through the package manager before starting it, so that
	 * startActivity is reached only when some app can handle it.
	 */
	public static void PlayYoutubeVideo(String videoID) {
		Intent vidIntent = new Intent(Intent.ACTION_VIEW);
		vidIntent.setData(Uri.parse("vnd.youtube:" + videoID));
        vidIntent.putExtra("force_fullscreen",true);		  
        List<ResolveInfo> acts = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(vidIntent, PackageManager.MATCH_DEFAULT_ONLY);
        
        // fall back to the browser when no YouTube app is installed
        if(!acts.isEmpty()) UnityPlayer.currentActivity.startActivity(vidIntent);
        else WelrevanWebviewActivity.LoadURL("http://www.youtube.com/watch?v=" + videoID);
	}
	
	public static void PlayVimeoVideo(String videoID) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://player.vimeo.com/video/" + videoID + "?autoplay=1"));
        Intent intent = Intent.createChooser(i, "Select Browser");
        UnityPlayer.currentActivity.startActivity(intent);
	}
}
