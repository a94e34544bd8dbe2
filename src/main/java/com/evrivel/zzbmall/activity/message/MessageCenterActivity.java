/*
 * Shows the message centre. On each resume it fetches a summary from the store's mobile_message
 * endpoint with the saved login key and turns the "public" and "order" sections into at most two
 * list rows. Tapping a row opens MessageListActivity for that section, passing "public_message" or
 * "order_message" as the type that screen sends as its op parameter. A response code of "-1" opens
 * LoginActivity instead. A receiver registered in onCreate and removed in onDestroy closes this
 * screen when the "com.evrivel.zzbmall.messagecenter" broadcast arrives, which MessageListActivity
 * sends before switching the main tab.
 */
package com.evrivel.zzbmall.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrivel.zzbmall.R;
import com.evrivel.zzbmall.activity.BaseActivity;
import com.evrivel.zzbmall.activity.LoginActivity;
import com.evrivel.zzbmall.adapter.MessageAdapter;
import com.evrivel.zzbmall.bean.MessageBean;
import com.evrivel.zzbmall.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity {
	protected static final String TAG = "MessageCenterActivity";
	@ViewInject(R.id.lv_message)
	private ListView lvMessage;
	private List<MessageBean> mMessageList;
	private MessageAdapter mMessageAdapter;
	private HttpUtils mHttp;
	private SharedPreferences sp;
	@ViewInject(R.id.progress_bar)
	private ProgressBar progressBar;
	@ViewInject(R.id.title_view)
	private TextView tvTitleView;
	@ViewInject(R.id.btn_back)
	private Button btnBack;
	@ViewInject(R.id.rl_network_error)
	private RelativeLayout rlNetworkError;
	@ViewInject(R.id.btn_network_error)
	private Button btnNetworkError;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives only as long as the
	 * activity.
	 */
	private MessageBroadcastReceiver messageReceiver;
	/**
	 * Public and static so other classes can read it; true from onResume until onStop or
	 * onDestroy.
	 */
	public static boolean isForeground = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_message_center);
		ViewUtils.inject(this);
		mHttp = new HttpUtils();
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Hidden until a request's onStart shows it.
		progressBar.setVisibility(View.GONE);
		tvTitleView.setText(getString(R.string.is_message_center));
		initView();
		
		messageReceiver = new MessageBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrivel.zzbmall.messagecenter");
		registerReceiver(messageReceiver, filter);
	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		// Fetching on every resume means the rows are requested again after returning from a
		// message list, not only on first launch.
		initMessageList();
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
		unregisterReceiver(messageReceiver);
	}
	private void initView(){
		// The back button is made invisible, so this screen is left by the system back key or
		// through the broadcast receiver.
		btnBack.setVisibility(View.INVISIBLE);
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tvMessageType = (TextView)view.findViewById(R.id.tv_message_type);
				TextView tvMessageTitle = (TextView)view.findViewById(R.id.tv_message_title);
				// The row's kind comes from the tag on its type view, not its text; a tag other
				// than "public" or "order" makes the tap do nothing.
				String messageType = tvMessageType.getTag().toString();
				if ("public".equals(messageType)) {
					// For example a tapped public row opens MessageListActivity with messageType
					// "public_message", which that screen appends to its request as
					// "&op=public_message".
					showMessageList("public_message", tvMessageTitle.getText().toString().trim()+"");
				}else if ("order".equals(messageType)) {
					showMessageList("order_message", tvMessageTitle.getText().toString().trim()+"");
				}
				
			}
			
		});	
	}
	/**
	 * 显示消息列表
	 */
	private void showMessageList(String messageType, String messageTitle) {
		Intent intent = new Intent(this, MessageListActivity.class);
		intent.putExtra("messageType", messageType);
		intent.putExtra("messageTitle", messageTitle);
		startActivity(intent);
	}
	
	
	private void initMessageList() {
		// A cache expiry of zero makes each call reach the server instead of reusing an earlier
		// reply; requests time out after 10000 ms.
		mHttp.configCurrentHttpCacheExpiry(0);
		mHttp.configTimeout(10000);
		String key = sp.getString("key", "");
		Log.i(TAG, "https://store.example/mobile/index.php?act=mobile_message");
		// An empty key from missing preferences still sends the request, ending in "key=".
		mHttp.send(HttpRequest.HttpMethod.GET, "https://store.example/mobile/index.php?act=mobile_message" + "&key="+key, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				Log.i(TAG, str);
				JSONObject result_obj = JSON.parseObject(str);
				String status = result_obj.getString("code");
				String message = result_obj.getString("message");
				// Only code "1" with has_message equal to 1 rebuilds the list; any other
				// has_message value leaves the adapter and rows as they were.
				if ("1".equals(status)) {
					int has_message = result_obj.getIntValue("has_message");
					if (1 == has_message) {
						// A fresh list per response keeps rows from earlier loads from piling up;
						// parseMessageObject appends to this field, so it must exist before those
						// calls.
						mMessageList = new ArrayList<MessageBean>();
						rlNetworkError.setVisibility(View.GONE);
						String publicStr = result_obj.getString("public");
						if (!Utils.isEmpty(publicStr)) {
							// Sections are parsed public first, then order, so when both yield a
							// row the public row is at index 0 and the order row at index 1.
							parseMessageObject(publicStr, "public");
						}
						String orderStr = result_obj.getString("order");
						if (!Utils.isEmpty(orderStr)) {
							parseMessageObject(orderStr, "order");
						}
						
						if (!Utils.isEmpty(mMessageList)) {
							if (mMessageList.size() > 0) {
								mMessageAdapter = new MessageAdapter(
										MessageCenterActivity.this, mMessageList);
								lvMessage.setAdapter(mMessageAdapter);
							}
						}
					}
				}else if ("-1".equals(status)) {
					// Code "-1" opens the login screen with extras marking that the request came
					// from here; this activity is not finished and stays underneath.
					startActivity(new Intent(MessageCenterActivity.this, LoginActivity.class)
							.putExtra("FromMain", false).putExtra("fromMessageCenter", true));
				} else {
					Utils.toast(MessageCenterActivity.this, message);
					progressBar.setVisibility(View.GONE);
					// Returns early after hiding the progress bar itself, skipping the shared hide
					// at the end.
					return;
				}
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				progressBar.setVisibility(View.GONE);
				// The error layout's button calls initMessageList again.
				rlNetworkError.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Adds one row for a section only when its "new_message" is neither empty nor "[]"; the
	 * section's "count" is stored on that row, so a section with a count but no new message adds
	 * nothing.
	 */
	private void parseMessageObject(String messageStr, String msgType) {
		MessageBean bean = new MessageBean();
		JSONObject messageObj = JSON.parseObject(messageStr);
		int messageCount = messageObj.getIntValue("count");
		
		String messageInfo = messageObj.getString("new_message");
		if (!Utils.isEmpty(messageInfo) && !"[]".equals(messageInfo)) {
			JSONObject messageInfoObj = JSON.parseObject(messageInfo);
			
			int isRead = messageInfoObj.getIntValue("is_read");
			// Appending "" turns a missing field into the text "null" instead of a null reference.
			String title = messageInfoObj.getString("title") + "";
			String cover = messageInfoObj.getString("cover") + "";
			String content = messageInfoObj.getString("content") + "";
			int type = messageInfoObj.getIntValue("type");
			String link = messageInfoObj.getString("link") + "";
			String add_time = messageInfoObj.getString("add_time") + "";
			String pic = messageInfoObj.getString("pic") + "";
			
			bean.setAdd_time(add_time);
			bean.setContent(content);
			bean.setCount(messageCount);
			bean.setCover(cover);
			bean.setIs_read(isRead);
			bean.setLink(link);
			bean.setTitle(title);
			bean.setType(type);
			bean.setPic(pic);
			// Records which section the row came from, "public" or "order".
			bean.setMessageType(msgType);
			
			mMessageList.add(bean);
		}
	}
	
	private class MessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The isFinishing check keeps finish from being called again when the activity is
			// already closing.
			if (!isFinishing()) {
				finish();
			}
		}
		
	}
	
	@OnClick(R.id.btn_network_error)
	private void onNetworkErrorClick(View view){
		initMessageList();
	}
	
	@OnClick(R.id.btn_back)
	private void onBackClick(View view){
		finish();
	}

}
