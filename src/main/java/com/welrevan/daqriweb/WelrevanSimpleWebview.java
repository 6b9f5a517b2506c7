/*
 * Embeds a WebView over the Unity activity's content in a full-screen FrameLayout, driven from
 * Unity through methods that each post their work to the UI thread. The constructor builds the
 * WebView hidden; LoadURL, setPosition, setSize and setVisible then act on it, taking position and
 * size as fractions of the screen and optionally animating them with WebviewAnimator. All work is
 * queued with runOnUiThread, so it runs in call order and the constructor's build finishes before
 * later calls touch the view. destroy removes both views and destroys the WebView, and only the
 * constructor builds them.
 */
package com.welrevan.daqriweb;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class WelrevanSimpleWebview {
    private WebView webview;
    private FrameLayout mainLayout;
    private FrameLayout.LayoutParams webviewLayoutParams;
    private Activity unityActivity;
    private DisplayMetrics metrics;
    private boolean isWebviewOn, isVisible;
    private int newLeft, newTop, newWidth, newHeight;
    private String callbackObject, callbackMethod;

    /**
     * The WebView is built asynchronously on the UI thread, so the instance returns before the
     * view exists.
     */
    public WelrevanSimpleWebview(final String gameObject, final String callback) {
        unityActivity = UnityPlayer.currentActivity;
        this.callbackObject = gameObject;
        this.callbackMethod = callback;

        unityActivity.runOnUiThread(new Runnable() {

            public void run() {
                // Allocated once here and refilled by setPosition and setSize on each call.
                metrics = new DisplayMetrics();
                buildWebView();
            }

        });
    }

    public void LoadURL(final String url) {
        unityActivity.runOnUiThread(new Runnable() {

            public void run() {
                webview.loadUrl(url);
            }

        });
    }

    /**
     * posX and posY are fractions of the screen, e.g. on a 1080x1920 display posX 0.5 gives left
     * 540 and posY 0.25 gives top intLerp(0, 1920, 0.75) = 1440.
     */
    public void setPosition(final float posX, final float posY, final boolean isAnimated, final float animationTime) {
        unityActivity.runOnUiThread(new Runnable() {

            public void run() {
                // Metrics are read on every call, so the current display size, for example after a
                // rotation, is used.
                unityActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                newLeft = intLerp(0, metrics.widthPixels, posX);
                // posY is measured from the bottom of the screen
                newTop = intLerp(0, metrics.heightPixels, 1f - posY);

                if (isAnimated) {
                    // The animator starts from the margins the view has at this moment.
                    WebviewAnimator animation = new WebviewAnimator(webview, newLeft, newTop, true);
                    // animationTime is in seconds, so 0.3 becomes a 300 ms duration.
                    animation.setDuration((long) (1000 * animationTime));
                    webview.startAnimation(animation);
                } else {
                    // Without animation the margins are written at once and applied with a single
                    // layout pass.
                    webviewLayoutParams.leftMargin = newLeft;
                    webviewLayoutParams.topMargin = newTop;
                    webview.setLayoutParams(webviewLayoutParams);
                }
            }

        });
    }

    public void setSize(final float width, final float height, final boolean isAnimated, final float animationTime) {
        unityActivity.runOnUiThread(new Runnable() {

            public void run() {
                unityActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Size is also a fraction of the screen, e.g. width 0.5 on a 1080-pixel-wide
                // display gives 540.
                newWidth = intLerp(0, metrics.widthPixels, width);
                newHeight = intLerp(0, metrics.heightPixels, height);

                if (isAnimated) {
                    WebviewAnimator animation = new WebviewAnimator(webview, newWidth, newHeight, false);
                    animation.setDuration((long) (1000 * animationTime));
                    webview.startAnimation(animation);
                } else {
                    webviewLayoutParams.width = newWidth;
                    webviewLayoutParams.height = newHeight;
                    webview.setLayoutParams(webviewLayoutParams);
                }
            }
        });
    }

    public void setVisible(final boolean visible) {
        unityActivity.runOnUiThread(new Runnable() {

            public void run() {
                // Focus goes to the layout and then the WebView, so key input reaches the page
                // once it is visible.
                if (visible) {
                    webview.setVisibility(View.VISIBLE);
                    mainLayout.requestFocus();
                    webview.requestFocus();
                } else
                    webview.setVisibility(View.GONE);

                isVisible = visible;
            }

        });
    }

    public void destroy() {
        unityActivity.runOnUiThread(new Runnable() {

            public void run() {
                // The WebView is detached from its layout, and the layout from its parent, before
                // WebView.destroy is called.
                mainLayout.removeView(webview);
                ViewGroup parent = (ViewGroup) mainLayout.getParent();
                parent.removeView(mainLayout);
                webview.destroy();
                webview = null;
                mainLayout = null;
            }

        });
    }

    private void buildWebView() {
        mainLayout = new FrameLayout(unityActivity);
        // addContentView places the layout above the views the Unity activity already shows.
        unityActivity.addContentView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainLayout.setFocusable(true);
        mainLayout.setFocusableInTouchMode(true);

        webview = new WebView(unityActivity);
        // Starts hidden, so nothing appears until setVisible(true).
        webview.setVisibility(View.GONE);
        webview.setFocusable(true);
        webview.setFocusableInTouchMode(true);

        webview.setWebChromeClient(new WebChromeClient());
        // Returning true from shouldOverrideKeyEvent keeps the WebView from handling key events
        // itself.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return true;
            }
        });

        WebSettings webSettings = webview.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        // Pages are always fetched from the network, never from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.OFF);

        // Until setSize runs, width and height hold the fill-parent constant -1, which is also the
        // start a first animated setSize interpolates from.
        webviewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT, Gravity.NO_GRAVITY);

        mainLayout.addView(webview, webviewLayoutParams);

        isWebviewOn = true;
    }

    /**
     * Same truncating interpolation as WebviewAnimator.intLerp.
     */
    private int intLerp(int initial, int end, float percent) {
        return (int) ((end - initial) * percent) + initial;
    }
}
