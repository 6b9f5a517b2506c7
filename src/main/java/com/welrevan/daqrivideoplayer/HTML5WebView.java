package com.welrevan.daqrivideoplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * WebView that can play HTML5 video full screen. The activity shows getLayout(), which holds this
 * web view and a place for the full-screen view that the page asks for.
 */
public class HTML5WebView extends WebView {
    private FrameLayout layout;
    private FrameLayout customViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public HTML5WebView(Context context) {
        super(context);
        layout = new FrameLayout(context);
        customViewContainer = new FrameLayout(context);
        customViewContainer.setVisibility(View.GONE);
        layout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(customViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new ChromeClient());
        // Redirects stay in this view instead of opening a browser.
        setWebViewClient(new WebViewClient());
    }

    public FrameLayout getLayout() {
        return layout;
    }

    /**
     * Ends full screen: removes the full-screen view, shows the web view again and tells the page.
     */
    public void hideCustomView() {
        if (customView == null) return;
        customViewContainer.removeView(customView);
        customViewContainer.setVisibility(View.GONE);
        customView = null;
        setVisibility(View.VISIBLE);
        customViewCallback.onCustomViewHidden();
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            customViewContainer.addView(view);
            customViewContainer.setVisibility(View.VISIBLE);
            setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    }
}
