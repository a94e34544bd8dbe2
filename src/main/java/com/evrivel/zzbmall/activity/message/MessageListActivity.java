/*
 * Lists the messages of one section; the op value ("public_message" or "order_message") and the
 * title arrive as intent extras from MessageCenterActivity. onCreate fetches that section from the
 * mobile_message endpoint with the saved key. parseMessageList then turns the "data" array into
 * MessageListBean rows for MessageListAdapter. Tapping a row reads the numeric type on its type
 * view's tag and opens a web page, a goods category or a goods detail, or, for type 1, closes the
 * message screens and switches the main screen to its person tab. A non-JSON reply, a code other
 * than "1" or a failed request shows the error layout, whose button repeats the request.
 */
package com.evrivel.zzbmall.activity.message;

import android.content.Context;
import android.content.Intent;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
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
import com.evrivel.zzbmall.activity.MainActivity;
import com.evrivel.zzbmall.activity.goods.GoodsDetailActivity;
import com.evrivel.zzbmall.activity.goods.GoodsListActivity;
import com.evrivel.zzbmall.activity.html5.MessageType0Activity;
import com.evrivel.zzbmall.adapter.MessageListAdapter;
import com.evrivel.zzbmall.bean.MessageListBean;
import com.evrivel.zzbmall.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {
	protected static final String TAG = "MessageListActivity";
	/**
	 * mMessageType is sent as the op parameter and also handed to the adapter; mMessageTitle
	 * becomes the screen title.
	 */
	private String mMessageType, mMessageTitle;
	private HttpUtils mHttp;
	private SharedPreferences sp;
	@ViewInject(R.id.lv_message)
	private ListView lvMessageList;
	private List<MessageListBean> mMessageList;
	private MessageListAdapter mMessageAdapter;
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_message_list);
		ViewUtils.inject(this);
		mHttp = new HttpUtils();
		mMessageType = getIntent().getStringExtra("messageType");
		// Appending "" turns a missing title extra into the text "null" rather than a null
		// reference.
		mMessageTitle = getIntent().getStringExtra("messageTitle")+"";
		
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		progressBar.setVisibility(View.GONE);
		tvTitleView.setText(mMessageTitle);
		// The request is only started here, so unlike the message centre this list is not fetched
		// again on resume.
		initMessageList();
		initView();
	}
	
	private void initView(){
		lvMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tvMessageType = (TextView)view.findViewById(R.id.tv_message_list_item_type);
				TextView tvMessageLink = (TextView)view.findViewById(R.id.tv_message_list_item_link);
				TextView tvMessageTitle = (TextView)view.findViewById(R.id.tv_message_list_title);
				// Type 0 opens the link as a web page, 1 jumps to the person tab, 2 opens a
				// category listing and 3 a goods page; any other value does nothing.
				int messageType = Integer.parseInt(tvMessageType.getTag().toString());
				if (0 == messageType) {
					Intent intent = new Intent(MessageListActivity.this, MessageType0Activity.class);
					// The link comes from the link view's tag rather than its displayed text; the
					// title is the row's visible title.
					intent.putExtra("url", tvMessageLink.getTag().toString()+"");
					intent.putExtra("title", tvMessageTitle.getText().toString().trim()+"");
					startActivity(intent);
				} else if (1 == messageType) {
					Intent intent = new Intent();
					// This broadcast makes MessageCenterActivity finish, and this screen finishes
					// too, so both message screens close before the tab switch.
					intent.setAction("com.evrivel.zzbmall.messagecenter");
					sendBroadcast(intent);
					finish();
					// Uses the static tab button held by MainActivity; finish only schedules the
					// close, so this line still runs.
					MainActivity.rb_tab_person.setChecked(true);
				} else if (2 == messageType) {
					String cateId = tvMessageLink.getTag().toString();
					// For type 2 the link tag carries the category id; an empty id leaves the tap
					// without effect.
					if (!Utils.isEmpty(cateId) && !"".equals(cateId)) {
						Intent intent = new Intent(MessageListActivity.this, GoodsListActivity.class);
						intent.putExtra("category_id", cateId);
						intent.putExtra("cate_name", tvMessageTitle.getText().toString().trim()+"");
						intent.putExtra("fromSearch", false);
						startActivity(intent);
					}
				} else if (3 == messageType) {
					// For type 3 the link tag carries the goods id instead, with the same empty
					// check.
					String goods_id = tvMessageLink.getTag().toString();
					if (!Utils.isEmpty(goods_id) && !"".equals(goods_id)) {
						Intent intent = new Intent(MessageListActivity.this, GoodsDetailActivity.class);
						intent.putExtra("goods_id", goods_id);
						startActivity(intent);
					}
				}
				
			}
			
		});
	}
	
	private void initMessageList() {
		// A cache expiry of zero forces a fresh server reply each time; requests time out after
		// 10000 ms.
		mHttp.configCurrentHttpCacheExpiry(0);
		mHttp.configTimeout(10000);
		String key = sp.getString("key", "");
		Log.i(TAG, "https://store.example/mobile/index.php?act=mobile_message" + "&op="+mMessageType);
		// For example with messageType "order_message" the request ends in
		// "&op=order_message&key=" followed by the stored key.
		mHttp.send(HttpRequest.HttpMethod.GET, "https://store.example/mobile/index.php?act=mobile_message" + "&op="+mMessageType + "&key="+key, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				Log.i(TAG, str);
				JSONObject result_obj;
				try {
					result_obj = JSON.parseObject(str);
				} catch (JSONException e) {
					result_obj = null;// not JSON, such as an error page: shown as the error layout below
				}
				// A parse failure leaves result_obj null, and a null status falls into the else
				// branch, so a non-JSON body ends in the error layout rather than an exception.
				String status = result_obj == null ? null : result_obj.getString("code");
				if ("1".equals(status)) {
					rlNetworkError.setVisibility(View.GONE);
					String dataStr = result_obj.getString("data");
					// A code of "1" with missing or empty data hides the error layout but sets no
					// adapter, leaving any earlier rows in place.
					if (!Utils.isEmpty(dataStr)) {
						JSONArray listArray = JSON.parseArray(dataStr);
						if (!Utils.isEmpty(listArray)) {
							parseMessageList(listArray);
						}
					}
				}else {
					rlNetworkError.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				progressBar.setVisibility(View.GONE);
				rlNetworkError.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void parseMessageList(JSONArray listArray) {
		// A new list on each call replaces the previous rows rather than appending to them.
		mMessageList = new ArrayList<MessageListBean>();
		for (int i = 0; i < listArray.size(); i++) {
			MessageListBean listBean = new MessageListBean();
			// Rows keep the server's array order; missing string fields become "null" through the
			// appended "".
			JSONObject listObj = listArray.getJSONObject(i);
			String title = listObj.getString("title") + "";
			String cover = listObj.getString("cover") + "";
			String content = listObj.getString("content") + "";
			int type = listObj.getIntValue("type");
			int is_read = listObj.getIntValue("is_read");
			String link = listObj.getString("link") + "";
			String add_time = listObj.getString("add_time") + "";
			
			listBean.setAdd_time(add_time);
			listBean.setContent(content);
			listBean.setCover(cover);
			listBean.setIs_read(is_read);
			listBean.setLink(link);
			listBean.setTitle(title);
			listBean.setType(type);
			
			mMessageList.add(listBean);
		}
		
		// An empty data array produces no adapter, so the list view keeps whatever it showed
		// before.
		if (!Utils.isEmpty(mMessageList)) {
			if (mMessageList.size() > 0) {
				// The section's message type is handed to the adapter along with the rows.
				mMessageAdapter = new MessageListAdapter(this, mMessageList, mMessageType);
				lvMessageList.setAdapter(mMessageAdapter);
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
