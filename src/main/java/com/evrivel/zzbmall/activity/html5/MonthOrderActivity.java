/*
 * Shows a monthly fan order list in an embedded WebView. onCreate builds the page URL from the
 * "type" and "date" extras and the "key" kept in the "userInfo" preferences, then calls
 * loadRespone, which installs a WebViewClient and starts the load through loadurl. The client
 * keeps link navigation inside this view, drives the progress bar, and on an error stores the
 * failing URL in mFailedUrl for the retry button.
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

/**
 * 粉丝月度订单界面
 */
public class MonthOrderActivity extends BaseActivity{
	private String URL = "";
	private WebSettings settings;
	/**
	 * Set by onReceivedError and read by the retry button, so retry does nothing until a load has
	 * failed.
	 */
	private String mFailedUrl;
	@ViewInject(R.id.btn_network_error)
	private Button btn_network_error;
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
	@ViewInject(R.id.rl_network_error)
	private RelativeLayout rlNetworkError;

	private SharedPreferences msPreferences;

	private String TAG = "MyRenqiActivity";
	private String type;
	private String mTitle;
	private String mDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		// Binds the @ViewInject fields and @OnClick methods, so it must follow setContentView and
		// come before any use of tvTitle.
		ViewUtils.inject(this);

		msPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String keyStr = msPreferences.getString("key", "");
		type = getIntent().getStringExtra("type");
		mTitle = getIntent().getStringExtra("title");
		mDate = getIntent().getStringExtra("date");
		tvTitle.setText(mTitle);
		// Type "0" passes through as "type=0"; type "1" writes "type=1" plus "layerId=2"; any
		// other or missing type leaves URL as the empty string.
		if ("0".equals(type)) {
			URL = "https://shop.example/wap/index.php?act=fans_order&op=orderList&income_month=" + mDate + "&type=" + type + "&key="
					+ keyStr;
		} else if ("1".equals(type)) {
			URL = "https://shop.example/wap/index.php?act=fans_order&op=orderList&income_month=" + mDate + "&type=1&layerId=2&key=" + keyStr;
		}

		loadRespone();
	}

	private void loadRespone() {
		// 初始化WebView
		mWebView = HtmlUtils.initWebView(settings, mWebView);
		// 设置浏览器不调用默认浏览器
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this activity's
				// WebView.
				loadurl(view, url);
				return true;
			}

			// 开始载入页面调用
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (rlNetworkError.isShown()) {
					rlNetworkError.setVisibility(View.GONE);
				}
				// 开始载入页面显示进度条
				progressBar.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
			}

			// 在页面加载结束时调用
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
				// The close control appears once there is history, because the back button then
				// steps back instead of finishing.
				if (mWebView.canGoBack()) {
					tvCloseView.setVisibility(View.VISIBLE);
				}
			}

			// 覆盖onReceiveError，以便提示网络无法连接信息
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				// Kept so onRefreshAgainClick retries this URL, which may be a followed link
				// rather than the first page.
				mFailedUrl = failingUrl;
				mWebView.setVisibility(View.GONE);
				rlNetworkError.setVisibility(View.VISIBLE);
			}
		});
		// 加载
		loadurl(mWebView, URL);
	}

	private void loadurl(final WebView view, final String url) {
		view.loadUrl(url);
	}

	@OnClick(R.id.tv_close_view)
	private void onBackClick(View view) {
		finish();
	}

	@OnClick(R.id.btn_back)
	private void onBtnBack(View view) {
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
			// Clears the previous content before the retried load begins.
			mWebView.clearView();
			loadurl(mWebView, mFailedUrl);
		}
	}
}
