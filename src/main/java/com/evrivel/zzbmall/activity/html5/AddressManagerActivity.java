/*
 * Shows the user's saved delivery addresses in a WebView loaded from the shop's member_address
 * page and returns the one the user picks to the caller. The page signals a pick by navigating to
 * an addresslist: URL. The WebViewClient decodes that URL, splits it into five fields, puts them
 * on the result Intent with code 1 and closes the screen. Every other link loads in the same
 * WebView, and the page callbacks drive the progress bar, the network-error panel and the close
 * button. The edit icon opens EditAddressActivity, and onRestart reloads the list so it reflects
 * changes made there.
 */
package com.evrivel.zzbmall.activity.html5;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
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

import java.net.URLDecoder;

/**
 *  收货地址
 */
public class AddressManagerActivity extends BaseActivity{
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
	private String TAG = "AddressManagerActivity";
	@ViewInject(R.id.btn_network_error)
	private Button btn_network_error;
	@ViewInject(R.id.rl_network_error)
	private RelativeLayout rlNetworkError;
	private String mFailedUrl;
	private String mAddressId;

	@ViewInject(R.id.iv_right)
	private ImageView ivEditAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_webview);
		ViewUtils.inject(this);
		ivEditAddress.setVisibility(View.VISIBLE);
		ivEditAddress.setBackgroundResource(R.drawable.ic_address_edit);

		msPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String sk = msPreferences.getString("key", "");
		mAddressId = getIntent().getStringExtra("address_id");
		tvTitle.setText("收货地址");
		// The page URL carries the address_id extra and the value stored under key in the userInfo
		// preferences. A missing extra becomes the text null, and a missing key adds nothing after
		// key=.
		URL = "https://shop.example/wap/index.php?act=member_address&op=index&address_id="+mAddressId+"&key="+sk;
		loadRespone();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs whenever the activity comes back from being stopped, such as returning from
		// EditAddressActivity, so the list is fetched again.
		loadurl(mWebView, URL);
	}

	private void loadRespone() {
		mWebView = HtmlUtils.initWebView(settings, mWebView);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String decodedUrl=URLDecoder.decode(url);
				Log.i(TAG,decodedUrl);
				// addresslist:id$$$name$$$phone$$$area$$$detail
				if (decodedUrl.startsWith("addresslist:")){
					// Fields are split on $$$ one at a time. For
					// addresslist:7$$$Li$$$138$$$Area$$$Road 1 this yields id 7, name Li, phone
					// 138 and area Area. If any of the first four separators is missing, indexOf
					// gives -1 and substring throws.
					int start_index_1 = decodedUrl.indexOf("$$$");
					String addressId = decodedUrl.substring("addresslist:".length(),start_index_1);

					String substring1 = decodedUrl.substring(start_index_1+3);
					int start_index_2 = substring1.indexOf("$$$");

					String addressName = substring1.substring(0,start_index_2);

					String substring2 = substring1.substring(start_index_2+3);
					int start_index_3 = substring2.indexOf("$$$");
					String addressPhone = substring2.substring(0,start_index_3);

					String substring3 = substring2.substring(start_index_3+3);
					int start_index_4 = substring3.indexOf("$$$");

					String addressArea = substring3.substring(0,start_index_4);
					// Detail is whatever follows the last separator, so a detail text that itself
					// contains $$$ keeps only its final part.
					int start_index_5 = substring3.lastIndexOf("$$$");
					String addressDetail = substring3.substring(start_index_5+3);
					Intent intent = AddressManagerActivity.this.getIntent();
					intent.putExtra("addressId",addressId);
					intent.putExtra("addressName",addressName);
					intent.putExtra("addressPhone",addressPhone);
					intent.putExtra("addressArea",addressArea);
					intent.putExtra("addressDetail",addressDetail);
					// The launching Intent is reused as the result data, so any extras it arrived
					// with go back alongside the address fields.
					AddressManagerActivity.this.setResult(1,intent);
					finish();
				}else {
					loadurl(view, url);
				}
				// Returning true for both branches keeps all navigation inside this WebView
				// instead of handing it to another app.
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
				if (mWebView.canGoBack()) {
					tvCloseView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				progressBar.setVisibility(View.GONE);
				// Saved for the retry button, which reloads exactly this URL.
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

	@OnClick(R.id.iv_right)
	private void onEditAddressClick(View view) {
		Intent intent = new Intent(this,EditAddressActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.tv_close_view)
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
			mWebView.clearView();
			loadurl(mWebView, mFailedUrl);		}
	}

}
