/*
 * Holds a static LoadURL, which opens a URL in an app picked from a system chooser over the Unity
 * activity, and a private enum of share options encoded as single-bit flags that getOptions
 * decodes from a combined mask.
 */
package com.welrevan.daqriweb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class WelrevanWebviewActivity extends Activity {
	
	public static void LoadURL(String urlToLoad) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(urlToLoad));
        Intent intent = Intent.createChooser(i, "Select Browser");
        UnityPlayer.currentActivity.startActivity(intent);
	}

    private enum ShareOption {
        None(0x0),
        Facebook(0x1),
        Twitter(0x2),
        Email(0x4),
        Text(0x8),
        Print(0x10),
        Gallery(0x20);

        private int value;

        private ShareOption(int value) {
            this.value = value;
        }

        /**
         * None has value 0, so it never matches any mask.
         */
        public boolean containsValue(int val) {
            return (value & val) > 0;
        }

        /**
         * Collects every option whose bit is set, in declaration order, e.g. a mask of 0x5 yields
         * Facebook and Email, and 0 yields an empty array.
         */
        public static ShareOption[] getOptions(int val) {
            ArrayList<ShareOption> optionList = new ArrayList<ShareOption>();
            ShareOption[] options = ShareOption.values();

            for (int i = 0; i < options.length; i++)
                if (options[i].containsValue(val))
                    optionList.add(options[i]);

            return optionList.toArray(new ShareOption[optionList.size()]);
        }
    }
}
