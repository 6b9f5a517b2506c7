package com.welrevan.daqriweb;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * A touch held for more than 1000 ms from down to up asks for the image reference under the
	 * touch. setHandler must be called first, otherwise mHandler is null.
	 */
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Date start = new Date();
				mStartMs = start.getTime();
				mTouchStarted = true;
				break;
			case MotionEvent.ACTION_UP:
				Date stop = new Date();
				// long press: ask for the image under the touch point
				if (stop.getTime() - mStartMs > 1000 && mTouchStarted) {
					Message msg = mHandler.obtainMessage();
					requestImageRef(msg);
				}
				mTouchStarted = false;
				break;
		}
	    // Every event still goes to WebView so ordinary taps and scrolling keep working.
	    return super.onTouchEvent(event);
	}   
}
