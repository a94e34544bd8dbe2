/*
 * Hosts the app's bottom-tab shell: a TabHost holds six embedded activities, and a RadioGroup
 * footer switches between them, swapping icons and text colors so only the chosen button looks
 * pressed. The message and person buttons first read the stored "key" from the "userInfo"
 * preferences and open the login screen instead when it is empty. On creation the activity also
 * asks the server for the latest version. If that version is newer, a Handler shows a full-screen
 * popup whose confirm button starts UpdateService with the download link.
 */
package com.evrivel.zzbmall.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.message.MessageCenterActivity;
import com.evrivel.zzbmall.service.UpdateService;
import com.evrivel.zzbmall.utils.Utils;

public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup footer;
	/**
	 * Static, so it always refers to the most recently created instance's host; the update handler
	 * uses it as the popup's anchor view.
	 */
	public static TabHost tabHost;

	public static RadioButton rb_tab_home;

	public static RadioButton rb_tab_message;
	public static RadioButton rb_tab_category;
	public static RadioButton rb_tab_car;
	public static RadioButton rb_tab_person;
	public static RadioButton main_tab_login;
	/**
	 * These three fields are filled by the version request's callback before checkVersion runs,
	 * and the popup reads them when it is built.
	 */
	protected String linkStr;
	protected String contentStr;
	protected double serverVersion;
	private MyVersionHandler myhandler;
	private VersionPopupWindow mpopupWindow;
	/**
	 * Parsed from the package versionName, so that name must be a plain decimal such as "1.2"; a
	 * value like "1.2.3" throws, and the request callback swallows that.
	 */
	public double localVersion = 0.00;
	public final int VERSION = 17;
	/**
	 * Message code that MyVersionHandler matches to show the update popup.
	 */
	public final int UPDATA_CLIENT = 18;
	private SharedPreferences sp;
	private String key;
	/**
	 * True from onResume until onStop or onDestroy; it is static, so other classes can read it
	 * without holding this instance.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		ViewUtils.inject(this);
		myhandler = new MyVersionHandler();
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		key = sp.getString("key", "");
		// Order matters: the tabs must exist and the buttons must be found before
		// rb_tab_home.setChecked fires onCheckedChanged, which resets every button and switches
		// the tab by tag.
		initTab();
		init();
		rb_tab_home.setChecked(true);

		getVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// Re-reads the login key on every return, so a login finished on another screen is picked
		// up here.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		key = sp.getString("key", "");
	}

	@Override
	protected void onStop() {
		super.onStop();
		isForeground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isForeground = false;
	}

	/**
	 * The tags given here are the strings onCheckedChanged passes to setCurrentTabByTag, so they
	 * must stay in step with it.
	 */
	public void initTab() {
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator("home").setContent(new Intent(this, HomeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("category").setIndicator("category")
				.setContent(new Intent(this, CategoryActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("car").setIndicator("car")
				.setContent(new Intent(this, CarActivity.class).putExtra("fromDetail", false)));
		tabHost.addTab(tabHost.newTabSpec("message").setIndicator("message")
				.setContent(new Intent(this, MessageCenterActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("person").setIndicator("person")
				.setContent(new Intent(this, PersonActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("login").setIndicator("login")
				.setContent(new Intent(this, LoginActivity.class).putExtra("FromMain", true)));

	}

	/**
	 * Registers this activity as the footer's listener; the button fields must come from the same
	 * layout, because resetTabIcon and onCheckedChanged use all five of them.
	 */
	public void init() {
		footer = (RadioGroup) findViewById(R.id.main_tab_group);
		footer.setOnCheckedChangeListener(this);
		rb_tab_home = (RadioButton) findViewById(R.id.rb_tab_home);

		rb_tab_message = (RadioButton) findViewById(R.id.rb_tab_message);
		rb_tab_category = (RadioButton) findViewById(R.id.rb_tab_category);
		rb_tab_car = (RadioButton) findViewById(R.id.rb_tab_car);
		rb_tab_person = (RadioButton) findViewById(R.id.rb_tab_person);

	}

	/**
	 * Restores all five buttons to their normal icon, text color and no background. Each branch of
	 * onCheckedChanged calls this before highlighting its own button, which keeps a single
	 * pressed-looking tab.
	 */
	public void resetTabIcon() {
		Drawable drawable_top = getResources().getDrawable(R.drawable.ic_home_normal);
		rb_tab_home.setCompoundDrawablesWithIntrinsicBounds(null, drawable_top, null, null);
		rb_tab_home.setTextColor(getResources().getColor(R.color.main_text_color));
		rb_tab_home.setBackgroundResource(0);// 去掉背景

		drawable_top = getResources().getDrawable(R.drawable.ic_message_normal);
		rb_tab_message.setCompoundDrawablesWithIntrinsicBounds(null, drawable_top, null, null);
		rb_tab_message.setTextColor(getResources().getColor(R.color.main_text_color));
		rb_tab_message.setBackgroundResource(0);// 去掉背景

		drawable_top = getResources().getDrawable(R.drawable.ic_category_normal);
		rb_tab_category.setCompoundDrawablesWithIntrinsicBounds(null, drawable_top, null, null);
		rb_tab_category.setTextColor(getResources().getColor(R.color.main_text_color));
		rb_tab_category.setBackgroundResource(0);// 去掉背景

		drawable_top = getResources().getDrawable(R.drawable.ic_car_normal);
		rb_tab_car.setCompoundDrawablesWithIntrinsicBounds(null, drawable_top, null, null);
		rb_tab_car.setTextColor(getResources().getColor(R.color.main_text_color));
		rb_tab_car.setBackgroundResource(0);// 去掉背景

		drawable_top = getResources().getDrawable(R.drawable.ic_person_normal);
		rb_tab_person.setCompoundDrawablesWithIntrinsicBounds(null, drawable_top, null, null);
		rb_tab_person.setTextColor(getResources().getColor(R.color.main_text_color));
		rb_tab_person.setBackgroundResource(0);// 去掉背景
	}

	@Override
	public void onCheckedChanged(RadioGroup redioGroup, int id) {
		switch (id) {
		case R.id.rb_tab_home:
			this.resetTabIcon();
			Drawable drawable_top = getResources().getDrawable(R.drawable.ic_home_pressed);
			rb_tab_home.setCompoundDrawablesWithIntrinsicBounds(null, drawable_top, null, null);
			rb_tab_home.setTextColor(getResources().getColor(R.color.white));
			tabHost.setCurrentTabByTag("home");
			break;

		case R.id.rb_tab_category:
			this.resetTabIcon();
			Drawable drawable_top1 = getResources().getDrawable(R.drawable.ic_category_pressed);
			rb_tab_category.setCompoundDrawablesWithIntrinsicBounds(null, drawable_top1, null, null);
			rb_tab_category.setTextColor(getResources().getColor(R.color.white));
			tabHost.setCurrentTabByTag("category");
			break;

		case R.id.rb_tab_car:
			this.resetTabIcon();
			Drawable drawable_top2 = getResources().getDrawable(R.drawable.ic_car_pressed);
			rb_tab_car.setCompoundDrawablesWithIntrinsicBounds(null, drawable_top2, null, null);
			rb_tab_car.setTextColor(getResources().getColor(R.color.white));
			tabHost.setCurrentTabByTag("car");
			break;

		case R.id.rb_tab_message:
			sp = getSharedPreferences("userInfo", MODE_PRIVATE);
			key = sp.getString("key", "");
			if (Utils.isEmpty(key)) {
				rb_tab_message.setChecked(false);
				startActivity(new Intent(this, LoginActivity.class).putExtra("FromMain", true));
			} else {
				this.resetTabIcon();
				Drawable drawable_top3 = getResources().getDrawable(R.drawable.ic_message_pressed);
				rb_tab_message.setCompoundDrawablesWithIntrinsicBounds(null, drawable_top3, null, null);
				rb_tab_message.setTextColor(getResources().getColor(R.color.white));
				tabHost.setCurrentTabByTag("message");
			}
			break;

		case R.id.rb_tab_person:
			sp = getSharedPreferences("userInfo", MODE_PRIVATE);
			key = sp.getString("key", "");
			if (Utils.isEmpty(key)) {
				rb_tab_person.setChecked(false);
				startActivity(new Intent(this, LoginActivity.class).putExtra("FromMain", true));
			} else {
				this.resetTabIcon();
				Drawable drawable_top4 = getResources().getDrawable(R.drawable.ic_person_pressed);
				rb_tab_person.setCompoundDrawablesWithIntrinsicBounds(null, drawable_top4, null, null);
				rb_tab_person.setTextColor(getResources().getColor(R.color.white));
				tabHost.setCurrentTabByTag("person");
			}
			break;

		}
	}

	/**
	 * A response is acted on only when its code is "1". Then data is parsed again as JSON,
	 * version_id is read as a double, and link and update_content are kept. A network failure, a
	 * missing field or a bad number ends the check with no popup.
	 */
	private void getVersion() {
		HttpUtils http = new HttpUtils();
		// Responses to the same GET are served from cache for 1000 * 10 = 10,000 ms.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		String url = "https://shop.example/mobile/index.php?act=index&op=version";
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String str = responseInfo.result;
				try {
					JSONObject object = JSON.parseObject(str);
					// A missing code makes getString return null, and calling equals on it throws
					// inside the try, so the update is skipped.
					if (object.getString("code").equals("1")) {
						JSONObject data_object = JSON.parseObject(object.getString("data"));
						serverVersion = Double.parseDouble(data_object.getString("version_id"));
						linkStr = data_object.getString("link");
						contentStr = data_object.getString("update_content");
						checkVersion();
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onFailure(HttpException error, String arg1) {

			}

		});
	}

	/**
	 * Compares the two versions as doubles: a local "1.2" against a server "1.3" gives 1.2 < 1.3,
	 * so UPDATA_CLIENT is posted. An equal or higher local version has the leftover update file
	 * cleaned up instead.
	 */
	public void checkVersion() {
		localVersion = Double.parseDouble(getVersionName());
		if (localVersion < serverVersion) {
			// 弹出更新对话框
			Message msg = new Message();
			msg.what = UPDATA_CLIENT;
			myhandler.sendMessage(msg);
		} else {
			Utils.cleanUpdateFile(this);
		}
	}

	/**
	 * Returns versionName from this app's own package info, read with flags 0.
	 */
	private String getVersionName() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo.versionName;
	}

	/**
	 * Built in onCreate with the no-argument constructor, so it is bound to that thread's Looper
	 * and only reacts to UPDATA_CLIENT.
	 */
	class MyVersionHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_CLIENT: {
				if (isFinishing()) {// the main screen is left: its window can show no popup
					break;
				}
				mpopupWindow = new VersionPopupWindow(MainActivity.this);
				// Centered over the tab host with zero x and y offsets.
				mpopupWindow.showAtLocation(MainActivity.tabHost, Gravity.CENTER, 0,
						0);
			}
				break;
			}
		}
	}

	// 检测新版本弹得框
	public class VersionPopupWindow extends PopupWindow {
		/**
		 * Copies contentStr and serverVersion into the views at construction time, so both must be
		 * set before this runs. The version line is the tip string followed by the double as Java
		 * prints it, e.g. 2.0 rather than 2.
		 */
		public VersionPopupWindow(Activity context) {
			super(context);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.dlg_version_update, null);
			Button btnDlgConfirm = (Button) view
					.findViewById(R.id.btn_dlg_confirm);
			Button btnDlgCancel = (Button) view
					.findViewById(R.id.btn_dlg_cancel);

			TextView tvDlgVersion = (TextView) view
					.findViewById(R.id.tv_dlg_version);
			TextView tvDlgUpdateContent = (TextView) view
					.findViewById(R.id.tv_dlg_update_content);
			tvDlgUpdateContent.setText(contentStr);
			tvDlgVersion.setText(getString(R.string.is_version_code_tip)
					+ serverVersion);
			btnDlgCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					VersionPopupWindow.this.dismiss();
				}
			});

			btnDlgConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Passes the app-name resource id and the server link to UpdateService, then
					// closes the popup; cancel only closes it.
					Intent updateIntent = new Intent(MainActivity.this,
							UpdateService.class);
					updateIntent.putExtra("titleId", R.string.app_name);
					updateIntent.putExtra("link", linkStr);
					startService(updateIntent);
					VersionPopupWindow.this.dismiss();

				}
			});

			this.setContentView(view);
			this.setWidth(LayoutParams.FILL_PARENT);
			this.setHeight(LayoutParams.FILL_PARENT);
			// Focusable, so the popup takes key input such as back while it covers the screen.
			this.setFocusable(true);
			// ARGB color: alpha 0x88 (136 of 255, about 53%) over black, dimming the screen behind
			// the dialog.
			ColorDrawable dw = new ColorDrawable(0x88000000);
			this.setBackgroundDrawable(dw);

		}
	}
}
