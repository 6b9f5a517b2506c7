/*
 * Shows a native alert dialog for Unity, with zero, one or two single-line text fields, and
 * reports the outcome through UnityPlayer.UnitySendMessage. createAlert may be called from any
 * thread, because all dialog work is posted to the UI thread of the activity captured when the
 * manager was built. At most one dialog is tracked in myAlertDialog: a new call cancels the
 * tracked one, and every button handler and the back key reset the field to null. callbackMethod
 * receives "ok" or "cancel", and when fields are shown, an OK also sends their text to
 * textCallBackMethod, joined with "|||" when there are two.
 */
package com.welrevan.daqrialert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public class WelrevanAlertManager {
    /**
     * Read once, at construction; every later createAlert shows its dialog on this same activity.
     */
    private Activity unityActivity = UnityPlayer.currentActivity;
    /**
     * The dialog currently open, or null after a button or the back key closed it; the text
     * watchers read it at typing time to reach the OK button.
     */
    private AlertDialog myAlertDialog;

    /**
     * addText2 takes precedence over addText, and hintText and textCallBackMethod matter only when
     * a field is shown.
     */
    public void createAlert(final String message, final String title,
                            final String gameObject, final String callbackMethod,
                            final boolean addCancel,
                            final boolean addText, final boolean addText2,
                            final String hintText, final String hintText2,
                            final String textCallBackMethod) {

        // Views and dialogs must be built on the UI thread, while Unity usually calls in from its
        // own thread.
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Replaces any dialog still open, so two alerts never stack.
                if(myAlertDialog != null) {
                    myAlertDialog.cancel();
                    myAlertDialog = null;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(unityActivity);
                builder.setTitle(title);
                builder.setIcon(0);
                builder.setMessage(message);
                final EditText txField = new EditText(unityActivity);
                final EditText txField2 = new EditText(unityActivity);

                // Both EditTexts are always created, because the button handlers and watchers
                // below refer to them whether or not they are shown.
                if (addText2) {
                    final LinearLayout ll = new LinearLayout(unityActivity);
                    builder.setView(ll);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    txField.setHint(hintText);
                    // Each field accepts at most 128 characters.
                    txField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
                    txField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    txField.setMaxLines(1);
                    ll.addView(txField);
                    txField2.setHint(hintText2);
                    txField2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
                    txField2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    txField2.setMaxLines(1);
                    ll.addView(txField2);
                }
                else if(addText) {
                        txField.setHint(hintText);
                        txField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
                        txField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        txField.setMaxLines(1);
                        builder.setView(txField);
                }

                // Here the "OK" label sits on the negative button and "Cancel" on the positive
                // one, or on the neutral button alone. The text watchers and the initial disable
                // in this method target okButton.
                final int okButton = addCancel ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
                // With addCancel there are two buttons; without it a single neutral OK closes the
                // dialog.
                if(addCancel) {                
	                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {					
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    	                // Stays empty when no field is shown, but in that case no text message
	    	                // is sent.
	    	                String returnStr = "";
	    					// For fields holding "abc" and "xyz" the text callback receives
	    					// "abc|||xyz".
	    					if (addText2) returnStr = txField.getEditableText().toString() + "|||" + txField2.getEditableText().toString();
                            else if (addText) returnStr = txField.getEditableText().toString();
	    	                dialog.cancel();
                            myAlertDialog = null;
                            // The "ok" status is sent before the text, so Unity gets the two
                            // messages in that order.
                            UnityPlayer.UnitySendMessage(gameObject, callbackMethod, "ok");
	    	                if(addText || addText2) UnityPlayer.UnitySendMessage(gameObject, textCallBackMethod, returnStr);
	    				}
                	});
	                
	                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {					
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    	                dialog.cancel();
                            myAlertDialog = null;
	    	                // Cancel sends only the status; typed text is dropped.
	    	                UnityPlayer.UnitySendMessage(gameObject, callbackMethod, "cancel");
	    				}
                	});
                }
                else {
	                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {					
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    	                // The default "ok" is overwritten whenever a text message is sent, so
	    	                // it never reaches textCallBackMethod.
	    	                String returnStr = "ok";
	    					if (addText2) returnStr = txField.getEditableText().toString() + "|||" + txField2.getEditableText().toString();
                            else if (addText) returnStr = txField.getEditableText().toString();
	    	                dialog.cancel();
                            myAlertDialog = null;
	    	                UnityPlayer.UnitySendMessage(gameObject, callbackMethod, "ok");
	    	                if(addText || addText2) UnityPlayer.UnitySendMessage(gameObject, textCallBackMethod, returnStr);
	    				}
	            	});
                }
                
                // The dialog must exist before the key listener is set and before show; the
                // watchers look it up later, when text changes.
                myAlertDialog = builder.create();
                
                if(addText || addText2) {                
	                txField.addTextChangedListener(new TextWatcher() {

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        // Changing the Editable here triggers afterTextChanged again. The nested
                        // call strips the line breaks left before i, so i is kept within the
                        // shortened text.
                        public void afterTextChanged(Editable s) {
                            Button bt = myAlertDialog.getButton(okButton);

                            // strip line breaks so the field stays single-line
                            for(int i = s.length(); i > 0; i = Math.min(i - 1, s.length())) {
                                // Tracing "a\nb": i=3 checks "b", i=2 finds the line break and
                                // removes it giving "ab", then i=min(1,2)=1 checks "a" and the
                                // loop ends at 0.
                                if(s.subSequence(i - 1, i).toString().equals("\n"))
                                    s.replace(i - 1, i, "");
                            }

                            // With two fields OK is enabled only when both hold text; with one,
                            // only the edited text counts.
                            if (addText2) bt.setEnabled(txField.getEditableText().length() > 0 && txField2.getEditableText().length() > 0);
                            else bt.setEnabled(s.length() > 0);
                        }
                    });
                }

				if(addText2) {
	                txField2.addTextChangedListener(new TextWatcher() {

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void afterTextChanged(Editable s) {
                            Button bt = myAlertDialog.getButton(okButton);

                            for(int i = s.length(); i > 0; i = Math.min(i - 1, s.length())) {
                                if(s.subSequence(i - 1, i).toString().equals("\n"))
                                    s.replace(i - 1, i, "");
                            }

                            // Same rule as in the first field's watcher, checked from the second
                            // field, so either edit can enable OK.
                            bt.setEnabled(txField.getEditableText().length() > 0 && txField2.getEditableText().length() > 0);
                        }
                    });
				}
	                
	            // The back key closes the dialog and reports "cancel"; returning true consumes the
	            // key, and other keys pass on to the dialog.
	            myAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.cancel();
                            myAlertDialog = null;
							UnityPlayer.UnitySendMessage(gameObject, callbackMethod, "cancel");
		                    return true;
						}
						else return false;
					}
				});
	            
	            // Touches outside leave the dialog open, so it closes through a button, the back
	            // key or the next createAlert.
	            myAlertDialog.setCanceledOnTouchOutside(false);
	            
	            myAlertDialog.show();
	
	            // Buttons exist only once the dialog is shown, so OK is disabled here, after show,
	            // until the watchers see text.
	            if(addText || addText2) myAlertDialog.getButton(okButton).setEnabled(false);
	            
	            // The message view is looked up after show, when the dialog's layout has been
	            // built.
	            TextView messageText = myAlertDialog.findViewById(android.R.id.message);
	            messageText.setGravity(Gravity.CENTER);
            }
        });

    }
}
