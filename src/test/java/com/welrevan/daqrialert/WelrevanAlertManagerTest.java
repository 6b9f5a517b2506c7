/*
 * Tests WelrevanAlertManager.createAlert and reads back what Unity receives from the UnityPlayer
 * log. As the assertions use them, the arguments are: message, title, game object, result method,
 * a Cancel-button flag, first- and second-field flags, the two hints, and the method that receives
 * typed text. With Cancel shown, OK is the negative button and Cancel the positive one; without
 * it, a lone OK is the neutral button. The assertions expect OK to stay disabled until each shown
 * field has text, and typed newlines to be removed.
 */
package com.welrevan.daqrialert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelrevanAlertManagerTest {
    private WelrevanAlertManager manager;

    @Before
    public void setUp() {
        // Each test needs a live activity in UnityPlayer.currentActivity before createAlert is
        // called.
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        manager = new WelrevanAlertManager();
    }

    @Test
    public void alertWithFieldSendsOkThenTypedText() {
        manager.createAlert("Who are you?", "Welcome", "Menu", "OnAlert", true, true, false, "Name", null, "OnName");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welcome", shadowOf(alert).getTitle());
        assertEquals("Who are you?", shadowOf(alert).getMessage());
        EditText field = (EditText) shadowOf(alert).getView();
        assertEquals("Name", field.getHint());
        Button ok = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("OK", ok.getText());
        assertFalse(ok.isEnabled());

        // Newlines are removed wherever they appear: "Ada\nLove\nlace" becomes "AdaLovelace", and
        // a trailing newline is dropped too.
        field.setText("Ada\nLove\nlace");
        assertEquals("AdaLovelace", field.getText().toString());
        field.setText("Ada\nLovelace\n");
        assertEquals("AdaLovelace", field.getText().toString());
        assertTrue(ok.isEnabled());
        ok.performClick();

        // OK sends the result message first and the typed text second, both to the same game
        // object.
        assertEquals(List.of("Menu.OnAlert(ok)", "Menu.OnName(AdaLovelace)"), received());
        assertFalse(alert.isShowing());
    }

    @Test
    public void twoFieldsNeedBothAndAreJoined() {
        manager.createAlert("Log in", "Account", "Menu", "OnAlert", true, true, true, "User", "Password", "OnText");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(alert).getView();
        EditText first = (EditText) fields.getChildAt(0);
        EditText second = (EditText) fields.getChildAt(1);
        assertEquals("Password", second.getHint());
        Button ok = alert.getButton(DialogInterface.BUTTON_NEGATIVE);

        first.setText("ada");
        assertFalse(ok.isEnabled());
        second.setText("se\ncret");
        assertEquals("secret", second.getText().toString());
        assertTrue(ok.isEnabled());
        // Clearing either field disables OK again, so the check runs on every edit and not just
        // once.
        first.setText("");
        assertFalse(ok.isEnabled());
        first.setText("ada");
        ok.performClick();

        // The two fields' texts are joined with "|||" into one message: "ada" and "secret" give
        // "ada|||secret".
        assertEquals(List.of("Menu.OnAlert(ok)", "Menu.OnText(ada|||secret)"), received());

        // Only the second-field flag set: the first field is watched all the same.
        manager.createAlert("Log in", "Account", "Menu", "OnAlert", true, false, true, "User", "Password", "OnText");
        alert = ShadowAlertDialog.getLatestAlertDialog();
        fields = (ViewGroup) shadowOf(alert).getView();
        ok = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        ((EditText) fields.getChildAt(1)).setText("secret");
        ((EditText) fields.getChildAt(0)).setText("b\nob");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // Messages accumulate across the test: 0 and 1 come from the first alert and 2 is the
        // second alert's OnAlert(ok), so index 3 is its joined text.
        assertEquals("Menu.OnText(bob|||secret)", received().get(3));
    }

    @Test
    public void okAloneSendsTextOnlyWhenAFieldIsShown() {
        manager.createAlert("Done", "Saved", "Menu", "OnAlert", false, false, false, null, null, "OnText");
        // With no Cancel button and no fields, the neutral OK sends only the result and no text
        // message.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(List.of("Menu.OnAlert(ok)"), received());

        manager.createAlert("Name it", "Save", "Menu", "OnAlert", false, true, false, "Name", null, "OnText");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        Button ok = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("OK", ok.getText());
        assertFalse(ok.isEnabled());
        ((EditText) shadowOf(alert).getView()).setText("level1");
        ok.performClick();
        // A lone OK with a field still waits for text, then sends the result and the text, after
        // the first alert's message.
        assertEquals(List.of("Menu.OnAlert(ok)", "Menu.OnAlert(ok)", "Menu.OnText(level1)"), received());
    }

    @Test
    public void cancelAndBackSendCancel() {
        manager.createAlert("Quit?", "Exit", "Menu", "OnAlert", true, false, false, null, null, null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // With Cancel shown, the positive button carries the Cancel label.
        Button cancel = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Cancel", cancel.getText());
        cancel.performClick();
        assertEquals(List.of("Menu.OnAlert(cancel)"), received());
        assertFalse(alert.isShowing());

        manager.createAlert("Quit?", "Exit", "Menu", "OnAlert", true, false, false, null, null, null);
        alert = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog consumes Back and reports it to Unity exactly like the Cancel button.
        assertTrue(alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of("Menu.OnAlert(cancel)", "Menu.OnAlert(cancel)"), received());
        assertFalse(alert.isShowing());
    }

    @Test
    public void newAlertCancelsTheOpenOne() {
        manager.createAlert("First", "One", "Menu", "OnAlert", true, false, false, null, null, null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        manager.createAlert("Second", "Two", "Menu", "OnAlert", true, false, false, null, null, null);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();

        // Only one message is expected in total, so replacing the first alert dismisses it without
        // sending anything to Unity.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of("Menu.OnAlert(ok)"), received());
    }

    /** What Unity has received so far, once the dialog's posted clicks have run. */
    private List<String> received() {
        // The log keeps entries in logging order, so the list is the whole sequence of
        // UnitySendMessage calls made so far in this test.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) messages.add(item.msg);
        return messages;
    }
}
