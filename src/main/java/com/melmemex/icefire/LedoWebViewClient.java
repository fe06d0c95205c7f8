package com.melmemex.icefire;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps link loads inside the WebView instead of handing them to a browser.
 */
public class LedoWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
