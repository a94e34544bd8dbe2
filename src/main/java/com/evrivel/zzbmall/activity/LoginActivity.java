/*
 * Logs in with a phone number and password, then stores the session in the "userInfo" preferences
 * and closes. onLoginClick checks the input first, then posts the form through one HttpUtils,
 * which is reconfigured on each click. On code 1 the nickname, username and key are written and
 * committed before finish(); SettingActivity blanks these same three keys, and the order screens
 * read "key". A broadcast receiver, registered in onCreate and unregistered in onDestroy, also
 * closes this page when the register or reset flow signals it. The FromMain extra is only passed
 * on to RegisterActivity.
 */
package com.evrivel.zzbmall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.utils.Utils;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.progress_bar)
	private ProgressBar cProgressbar;
	@ViewInject(R.id.et_login_phone)
	private EditText cEditTextPhone;
	@ViewInject(R.id.et_login_password)
	private EditText cEditTextPassword;

	/**
	 * Shared by all login clicks. Cache expiry and timeout are set again just before each send.
	 */
	private HttpUtils mHttp;
	private SharedPreferences sp;
	/**
	 * Read from the launching intent (default false). It is only forwarded in openRegister.
	 */
	private boolean fromMain;

	// 注册或找回密码成功后关闭登录页
	private BroadcastReceiver mLoginFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		ViewUtils.inject(this);

		mHttp = new HttpUtils();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		fromMain = getIntent().getBooleanExtra("FromMain", false);
		// Must stay paired with the unregister in onDestroy. Unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		registerReceiver(mLoginFinishReceiver, new IntentFilter("com.evrivel.zzbmall.loginfinish"));
	}

	@OnClick(R.id.btn_back)
	private void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.btn_login)
	private void onLoginClick(View v) {
		String phoneStr = cEditTextPhone.getText().toString();
		// The phone is checked first, so when both fields are bad only the phone error is shown.
		if (!Utils.isPhone(phoneStr)) {
			Utils.toast(this, getString(R.string.is_phone_error));
			return;
		}
		String passwordStr = cEditTextPassword.getText().toString();
		if (Utils.isEmpty(passwordStr)) {
			Utils.toast(this, "请输入密码");
			return;
		}

		// Expiry 0 keeps a cached login response from being reused. The timeout of 10000 ms is 10
		// seconds.
		mHttp.configCurrentHttpCacheExpiry(0);
		mHttp.configTimeout(10000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", phoneStr);
		params.addBodyParameter("password", passwordStr);
		params.addBodyParameter("client", "android");

		mHttp.send(HttpRequest.HttpMethod.POST, "https://mall.example/mobile/index.php?act=login", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The progress bar is shown here and hidden again in both onSuccess and onFailure.
				cProgressbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				cProgressbar.setVisibility(View.GONE);
				JSONObject result_obj = JSON.parseObject(responseInfo.result);
				if (result_obj.getIntValue("code") == 1) {
					String memberNickname = result_obj.getString("member_nickname");
					SharedPreferences.Editor editor = sp.edit();
					// When Utils.isEmpty reports the nickname empty, an empty string is stored in
					// its place.
					if (Utils.isEmpty(memberNickname)) {
						editor.putString("member_nickname", "");
					} else {
						editor.putString("member_nickname", memberNickname);
					}
					editor.putString("username", result_obj.getString("username"));
					editor.putString("key", result_obj.getString("key"));
					// commit() writes synchronously, so the key is already saved when finish()
					// returns control to the previous screen.
					editor.commit();
					finish();
				} else {
					// On a non-1 code the server's own message is shown, and the page stays open
					// for another try.
					Utils.toast(LoginActivity.this, result_obj.getString("message"));
				}
			}

			@Override
			public void onFailure(HttpException error, String arg1) {
				cProgressbar.setVisibility(View.GONE);
				// The toast tells apart "connected but the request failed" from "no connection at
				// all".
				if (Utils.isNetworkConnected(LoginActivity.this)) {
					Utils.toast(LoginActivity.this, getString(R.string.is_network_error));
				} else {
					Utils.toast(LoginActivity.this, getString(R.string.is_network_disconnect));
				}
			}
		});
	}

	// 注册
	@OnClick(R.id.tv_login_register)
	private void onRegisterClick(View v) {
		openRegister(true);
	}

	// 忘记密码
	@OnClick(R.id.tv_login_forget_pwd)
	private void onForgetPwdClick(View v) {
		openRegister(false);
	}

	/**
	 * true opens the register flow and false the forgot-password flow; the extra name "isRegiser"
	 * must match what RegisterActivity reads.
	 */
	private void openRegister(boolean isRegiser) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("isRegiser", isRegiser);
		intent.putExtra("FromMain", fromMain);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mLoginFinishReceiver);
	}
}
