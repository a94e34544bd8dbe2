/*
 * Runs one screen for two flows, picked by the "isRegiser" boolean extra read in onCreate: signing
 * up with a phone number and an SMS code, or resetting the password the same way. Requesting a
 * code posts the phone number, and a reply with code 1 starts a 60-second countdown on the code
 * button. The submit button goes to register or modifyPassword. Each checks its input locally,
 * then posts it, and on success stores nickname, username and key in the "userInfo" preferences,
 * closes the screen and broadcasts the login-finished action. The countdown Timer is shared state
 * that startCount replaces and onDestroy cancels.
 */
package com.evrivel.zzbmall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {
	
	private HttpUtils mHttp;
	private SharedPreferences sp;
	private boolean fromMain = false;
	/**
	 * Seconds left on the code countdown; startCount resets it to 60 and each timer tick
	 * decrements it.
	 */
	private int count = 60;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * True selects the sign-up flow; false selects password reset, which also changes the title,
	 * the button text and the code request parameters.
	 */
	private boolean isRegiser;
	
	@ViewInject(R.id.btn_back)
	private Button cButtonBack;
	@ViewInject(R.id.progress_bar)
	private ProgressBar cProgressbar;
	@ViewInject(R.id.title_view)
	private TextView cTextViewTitle;
	@ViewInject(R.id.btn_get_auth_code)
	private Button cButtonGetAuthCode;
	@ViewInject(R.id.et_register_phone1)
	private EditText cEditTextRegisterPhone;
	@ViewInject(R.id.et_auth_code)
	private EditText cEditTextAutoCode;
	@ViewInject(R.id.et_auth_user_pwd)
	private EditText cEditTextAutoUserPwd;
	@ViewInject(R.id.btn_auth_register_now)
	private Button cButtonAuthRegisterNow;
	
	@OnClick(R.id.btn_back)
	private void onBackClick(View v) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		ViewUtils.inject(this);
		
		mHttp=new HttpUtils();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		
		cProgressbar.setVisibility(View.GONE);

		// Both flags default to false, so an intent without extras opens the password reset flow.
		fromMain = getIntent().getBooleanExtra("FromMain", false);
		isRegiser = getIntent().getBooleanExtra("isRegiser", false);
		if(isRegiser){
			cTextViewTitle.setText(getString(R.string.is_register));
			cButtonAuthRegisterNow.setText(getString(R.string.is_register_now));			
		}else{
			cTextViewTitle.setText(getString(R.string.is_lookfor_pwd));
			cButtonAuthRegisterNow.setText(getString(R.string.is_update_pwd));
		}
		
		
	}
	
	// 获取验证码
	@OnClick(R.id.btn_get_auth_code)
	private void onGetAuthCodeClick(View v){
		getAuthCode();
	}
	
	private void getAuthCode() {
		
		// A cache expiry of 0 keeps a repeated POST from being answered by the HttpUtils cache;
		// the timeout is 10000 ms. The same setup is repeated before each request because the one
		// HttpUtils instance is shared.
		mHttp.configCurrentHttpCacheExpiry(0);
		mHttp.configTimeout(10000);
		RequestParams params = new RequestParams();
		
		String phoneStr = cEditTextRegisterPhone.getText().toString();
		// A phone number rejected by Utils.isPhone stops here with a toast, and no request is
		// sent.
		if(!Utils.isPhone(phoneStr)){
			Utils.toast(RegisterActivity.this, getString(R.string.is_phone_error));
			return;
		}
		params.addBodyParameter("phone", phoneStr);
		
		// Only the reset flow adds type "2"; the sign-up flow sends the phone number alone.
		if(!isRegiser){
			params.addBodyParameter("type", "2");
		}
		
		mHttp.send(HttpRequest.HttpMethod.POST, "https://mall.example/mobile/index.php?act=login&op=verify", params,new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						cProgressbar.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						cProgressbar.setVisibility(View.GONE);
						
						String str=responseInfo.result;
						Log.i("Register", str);
						JSONObject result_obj = JSON.parseObject(str);
						
						// fastjson's getIntValue returns 0 when "code" is absent, so a reply
						// without it counts as a failure.
						int code = result_obj.getIntValue("code");
						String message = result_obj.getString("message");
						
						// Only code 1 starts the countdown; any other code shows the server's own
						// message.
						if(code==1){
							startCount();
						}else{
							Utils.toast(RegisterActivity.this, message);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String arg1) {
						cProgressbar.setVisibility(View.GONE);
						// On a request failure, a live connection means a server or timeout
						// problem; otherwise the user is told the network is down.
						if(Utils.isNetworkConnected(RegisterActivity.this)){
							Utils.toast(RegisterActivity.this, getString(R.string.is_network_error));
						}else{
							Utils.toast(RegisterActivity.this, getString(R.string.is_network_disconnect));
						}
					} 
				});
		
	}

	
	// 验证码注册
	private void register(){
		
		mHttp.configCurrentHttpCacheExpiry(0);
		mHttp.configTimeout(10000);
		RequestParams params = new RequestParams();
		
		String phoneStr = cEditTextRegisterPhone.getText().toString();
		if(!Utils.isPhone(phoneStr)){
			Utils.toast(RegisterActivity.this, getString(R.string.is_phone_error));
			return;
		}
			
		String verifyStr = cEditTextAutoCode.getText().toString();
		
		// The empty check comes before the length check so that a blank field gets its own message
		// and not the wrong-code one.
		if(Utils.isEmpty(verifyStr)){
			Utils.toast(RegisterActivity.this, getString(R.string.is_auth_code_null));
			return;
		}
		
		// The code must be exactly 6 characters: "12345" or "1234567" is rejected before any
		// request.
		if(verifyStr.length()!=6){
			Utils.toast(RegisterActivity.this, getString(R.string.is_auth_code_error));
			return;
		}
		
		String passwordStr = cEditTextAutoUserPwd.getText().toString();
		
		if(!Utils.passwordValidate(passwordStr)){
			Utils.toast(RegisterActivity.this, getString(R.string.is_password_wrong));
			return;
		}
		
		params.addBodyParameter("password", passwordStr);
		params.addBodyParameter("verify", verifyStr);
		// Sign-up sends the number under "member_phone", while the reset request sends it under
		// "phone".
		params.addBodyParameter("member_phone", phoneStr);
		params.addBodyParameter("client", "android");
		
		mHttp.send(HttpRequest.HttpMethod.POST, "https://mall.example/mobile/index.php?act=login&op=register", params,new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						cProgressbar.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						cProgressbar.setVisibility(View.GONE);
						
						String str=responseInfo.result;
						JSONObject result_obj = JSON.parseObject(str);
						
						int code = result_obj.getIntValue("code");
						Log.i("Register", "---"+code);
						
						if(code==1){
							String memberNickname = result_obj.getString("member_nickname");
							String userName = result_obj.getString("username");
							String key = result_obj.getString("key");
							SharedPreferences.Editor editor = sp.edit();
							// A missing or empty nickname is stored as "" so the key is always
							// written.
							if(Utils.isEmpty(memberNickname)){

								editor.putString("member_nickname", "");
							}else{
								editor.putString("member_nickname", memberNickname);							
							}
							editor.putString("username", userName);
							editor.putString("key", key);
							// commit writes synchronously, so the new key is already saved when
							// the broadcast below reaches any receiver.
							editor.commit();
							
							Utils.toast(RegisterActivity.this, getString(R.string.is_register_success));
							// finish only schedules the close, so the broadcast below still goes
							// out from this callback.
							finish();
							Intent i = new Intent();
							i.setAction("com.evrivel.zzbmall.loginfinish");
							sendBroadcast(i);
						}else{
							// Sign-up failure shows a fixed string and ignores the server message,
							// unlike the reset flow.
							Utils.toast(RegisterActivity.this, getString(R.string.is_register_error));
						}
					}
					
					@Override
					public void onFailure(HttpException error, String arg1) {
						cProgressbar.setVisibility(View.GONE);
						if(Utils.isNetworkConnected(RegisterActivity.this)){
							Utils.toast(RegisterActivity.this, getString(R.string.is_network_error));
						}else{
							Utils.toast(RegisterActivity.this, getString(R.string.is_network_disconnect));
						}
					} 
				});
	}
	
	// 验证码修改密码
	private void modifyPassword(){
		
		mHttp.configCurrentHttpCacheExpiry(0);
		mHttp.configTimeout(10000);
		RequestParams params = new RequestParams();
		
		String phoneStr = cEditTextRegisterPhone.getText().toString();
		if(!Utils.isPhone(phoneStr)){
			Utils.toast(RegisterActivity.this, getString(R.string.is_phone_error));
			return;
		}
			
		String verifyStr = cEditTextAutoCode.getText().toString();
		
		if(Utils.isEmpty(verifyStr)){
			Utils.toast(RegisterActivity.this, getString(R.string.is_auth_code_null));
			return;
		}
		
		if(verifyStr.length()!=6){
			Utils.toast(RegisterActivity.this, getString(R.string.is_auth_code_error));
			return;
		}
		
		String passwordStr = cEditTextAutoUserPwd.getText().toString();
		
		if(!Utils.passwordValidate(passwordStr)){
			Utils.toast(RegisterActivity.this, getString(R.string.is_password_wrong));
			return;
		}
		
		params.addBodyParameter("phone", phoneStr);
		params.addBodyParameter("password", passwordStr);
		params.addBodyParameter("verify", verifyStr);
		params.addBodyParameter("client", "android");
		// Together with the "phone" key, this type value sets the reset request apart from the
		// sign-up request.
		params.addBodyParameter("type", "2");
		
		mHttp.send(HttpRequest.HttpMethod.POST, "https://mall.example/mobile/index.php?act=login", params,new RequestCallBack<String>() {
					
					@Override
					public void onStart() {

						cProgressbar.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						cProgressbar.setVisibility(View.GONE);
						
						String str=responseInfo.result;
						JSONObject result_obj = JSON.parseObject(str);
						
						int code = result_obj.getIntValue("code");
						Log.i("Login", String.valueOf(code));
						String message = result_obj.getString("message");
						
						// Success stores the same three preference values as sign-up and sends the
						// same broadcast, so receivers treat a reset as a login.
						if(code==1){
							String memberNickname = result_obj.getString("member_nickname");
							String userName = result_obj.getString("username");
							String key = result_obj.getString("key");
							SharedPreferences.Editor editor = sp.edit();
							if(Utils.isEmpty(memberNickname)){

								editor.putString("member_nickname", "");
							}else{
								editor.putString("member_nickname", memberNickname);							
							}
							
							editor.putString("username", userName);
							editor.putString("key", key);
							editor.commit();
							
							Utils.toast(RegisterActivity.this, getString(R.string.is_modify_password_success));
							finish();
							Intent i = new Intent();
							i.setAction("com.evrivel.zzbmall.loginfinish");
							sendBroadcast(i);
						}else{
							Utils.toast(RegisterActivity.this, message);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String arg1) {
						cProgressbar.setVisibility(View.GONE);
						if(Utils.isNetworkConnected(RegisterActivity.this)){
							Utils.toast(RegisterActivity.this, getString(R.string.is_network_error));
						}else{
							Utils.toast(RegisterActivity.this, getString(R.string.is_network_disconnect));
						}
					} 
				});
	}
	
	/**
	 * A single button serves both flows; isRegiser, fixed in onCreate, decides which request it
	 * sends.
	 */
	@OnClick(R.id.btn_auth_register_now)
	private void onRegisterClick(View v) {
		if(isRegiser){
			register();
		}else{
			modifyPassword();
		}
	}
	
	public void startCount() {
		// The count is reset and any running timer is cancelled first, so a second successful code
		// request restarts at 60 and does not run two countdowns side by side.
		count = 60;

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		timer = new Timer();
		// The task runs on the Timer's background thread, so it builds the text there and posts
		// every view change through runOnUiThread.
		timerTask = new TimerTask() {

			@Override
			public void run() {

				if (count > 0) {
					// tipStr is a final local holding this tick's number, so the posted Runnable
					// shows the right value even though count changes before it runs.
					final String tipStr = getString(R.string.is_zuokuohao)
							+ count + getString(R.string.is_youkuohao)
							+ getString(R.string.is_get_code_again);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							cButtonGetAuthCode.setText(tipStr);
							cButtonGetAuthCode
									.setBackgroundResource(R.drawable.btn_code_count_bg_shape);
							cButtonGetAuthCode.setEnabled(false);
						}
					});

				} else {

					// Once count reaches 0, the button gets its normal text and background back
					// and is enabled again, so a new code can be requested.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							cButtonGetAuthCode
									.setText(getString(R.string.is_get_auth_code_again));
							cButtonGetAuthCode
									.setBackgroundResource(R.drawable.btn_get_auto_code_bg);
							cButtonGetAuthCode.setEnabled(true);
						}
					});
				}

				// The decrement comes after the check, so the first tick shows 60 and the tick at
				// about 60 seconds sees 0 and re-enables the button.
				count--;
			}
		};

		// A delay of 0 with a 1000 ms period updates the button at once and then every second.
		timer.schedule(timerTask, 0, 1000);
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops any further ticks from touching this activity's views after it is
		// destroyed.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	
}
