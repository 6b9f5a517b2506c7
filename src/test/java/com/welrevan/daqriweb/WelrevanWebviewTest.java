/*
 * Checks that a long touch on WelrevanWebview asks for the touched image with a message from the
 * handler given to setHandler, and that a short touch asks for nothing.
 */
package com.welrevan.daqriweb;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelrevanWebviewTest {
    private Message asked;
    private WelrevanWebview webview;

    @Before
    public void setUp() {
        // The renderer answers nothing here, so the request itself is what is seen.
        webview = new WelrevanWebview(Robolectric.setupActivity(Activity.class)) {
            @Override
            public void requestImageRef(Message msg) {
                asked = msg;
            }
        };
    }

    @Test
    public void longPressAsksForImageWithHandlersMessage() throws InterruptedException {
        Handler handler = new Handler(Looper.getMainLooper());
        webview.setHandler(handler);

        touch(MotionEvent.ACTION_DOWN);
        // Both events carry time 0, so only this real pause of over a second makes the press long.
        Thread.sleep(1100);
        touch(MotionEvent.ACTION_UP);

        assertSame(handler, asked.getTarget());
    }

    @Test
    public void shortPressAsksForNothing() {
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertNull(asked);
    }

    private void touch(int action) {
        webview.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }
}
