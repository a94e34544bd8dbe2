/*
 * Loads a message's web page in a WebView, taking the address and title from the url and title
 * Intent extras. It adds the value stored under key in the userInfo preferences as a key
 * parameter. Navigation stays in the same WebView, and the WebViewClient callbacks drive the
 * progress bar, the network-error panel and the close button. A failed load records its URL so the
 * retry button can reload it.
 */
package com.evrivel.zzbmall.activity.html5;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.BaseActivity;
import com.evrivel.zzbmall.utils.Utils;
import com.evrivel.zzbmall.utils.html.HtmlUtils;

public class MessageType0Activity extends BaseActivity{
	@ViewInject(R.id.btn_back)
	private Button btnBack;
	@ViewInject(R.id.title_view)
	private TextView tvTitle;

	@ViewInject(R.id.webview)
	private WebView mWebView;
	@ViewInject(R.id.progress_bar)
	private ProgressBar progressBar;
	@ViewInject(R.id.tv_close_view)
	private TextView tvCloseView;
	private WebSettings settings;
	private SharedPreferences msPreferences;
	private String URL = "";
	private String TAG = "MyRenqiActivity";
	@ViewInject(R.id.btn_network_error)
	private Button btn_network_error;
	@ViewInject(R.id.rl_network_error)
	private RelativeLayout rlNetworkError;
	private String mFailedUrl;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		ViewUtils.inject(this);

		msPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String sk = msPreferences.getString("key", "");
		// The url extra is expected to contain a query string already, since the key is joined
		// with & and not ?; a missing extra yields the text null.
		URL = getIntent().getStringExtra("url")+"&key="+sk;

		// Adding "" means an absent title extra shows as the text null.
		mTitle =getIntent().getStringExtra("title")+"";
		tvTitle.setText(mTitle);
		Log.i("URL",String.valueOf(getIntent().getStringExtra("url")));
		loadRespone();
	}

	private void loadRespone() {
		// mWebView is replaced by whatever HtmlUtils.initWebView returns, so the client set next
		// goes on that instance.
		mWebView = HtmlUtils.initWebView(settings, mWebView);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Handled here with a return of true, so links open in this WebView and stay under
				// these callbacks.
				loadurl(view, url);
				Log.i(TAG, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (rlNetworkError.isShown()) {
					rlNetworkError.setVisibility(View.GONE);
				}
				progressBar.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
				// History exists only after a navigation, so the close button stays hidden on the
				// first page.
				if (mWebView.canGoBack()) {
					tvCloseView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				mFailedUrl = failingUrl;
				mWebView.setVisibility(View.GONE);
				rlNetworkError.setVisibility(View.VISIBLE);
			}
		});
		loadurl(mWebView, URL);
	}

	private void loadurl(final WebView view, final String url) {
		view.loadUrl(url);
	}

	@OnClick(R.id.btn_back)
	private void onBackClick(View view) {
		finish();
	}

	@OnClick(R.id.tv_close_view)
	private void onBtnBack(View view) {
		// Goes back one page while possible; on the first page it closes the screen.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@OnClick(R.id.btn_network_error)
	private void onRefreshAgainClick(View view) {
		if (!Utils.isEmpty(mFailedUrl)) {
			progressBar.setVisibility(View.VISIBLE);
			rlNetworkError.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.clearView();
			loadurl(mWebView, mFailedUrl);		}
	}

}
