/*
 * Turns on JavaScript for the given WebView and returns that same view.
 */
package com.evrivel.zzbmall.utils.html;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class HtmlUtils {

	/** 调用方传入的settings尚未赋值，这里取WebView自己的设置 */
	public static WebView initWebView(WebSettings settings, WebView webView) {
		// Reassigning the parameter leaves the caller's own settings variable unchanged.
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		return webView;
	}
}
