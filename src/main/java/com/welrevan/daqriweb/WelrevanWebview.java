/*
 * WebView that treats a touch held longer than one second as a long press, and then requests the
 * reference of the image under the touch, delivered as a message to the Handler given to
 * setHandler.
 */
package com.welrevan.daqriweb;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.util.Date;

public class WelrevanWebview extends WebView {
	private Handler mHandler;
	private long mStartMs;
	private boolean mTouchStarted;

	public WelrevanWebview(Context context) {
		super(context);
	}

	/**
	 * Must be set before the first long press, since that press obtains its message from this
	 * handler.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public boolean onTouchEvent (MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartMs = new Date().getTime();
				mTouchStarted = true;
				break;
			case MotionEvent.ACTION_UP:
				// long press: ask for the image under the touch point
				if (new Date().getTime() - mStartMs > 1000 && mTouchStarted) {
					requestImageRef(mHandler.obtainMessage());
				}
				mTouchStarted = false;
				break;
		}
	    // Every event still goes to the WebView, so scrolling and taps keep working alongside the
	    // long-press check.
	    return super.onTouchEvent(event);
	}   
}
