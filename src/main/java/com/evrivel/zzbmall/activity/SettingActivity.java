/*
 * Settings screen whose logout blanks the username, key and nickname that LoginActivity stored in
 * "userInfo", commits synchronously and closes.
 */
package com.evrivel.zzbmall.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrivel.zzbmall.R;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btn_back)
	private void onBackClick(View v) {
		finish();
	}

	// 退出登录
	@OnClick(R.id.rl_setting_logout)
	private void onLogoutClick(View v) {
		// The three keys are set to empty strings, not removed, so any reader using a default will
		// get "" rather than that default.
		SharedPreferences.Editor edit = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
		edit.putString("username", "");
		edit.putString("key", "");
		edit.putString("member_nickname", "");
		edit.commit();
		finish();
	}
}
