package com.evrivel.zzbmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrivel.zzbmall.activity.MainActivity;
import com.evrivel.zzbmall.activity.goods.GoodsDetailActivity;
import com.evrivel.zzbmall.activity.goods.GoodsListActivity;
import com.evrivel.zzbmall.activity.html5.AddressManagerActivity;
import com.evrivel.zzbmall.activity.html5.DutyFreeActivity;
import com.evrivel.zzbmall.activity.html5.EditAddressActivity;
import com.evrivel.zzbmall.activity.html5.MessageType0Activity;
import com.evrivel.zzbmall.activity.html5.MonthOrderActivity;
import com.evrivel.zzbmall.activity.html5.MyRenqiActivity;
import com.evrivel.zzbmall.activity.html5.OrderListActivity;
import com.evrivel.zzbmall.activity.html5.PersonCenterActivity;
import com.evrivel.zzbmall.activity.html5.TuihuoActivity;
import com.evrivel.zzbmall.activity.html5.TuikuanActivity;
import com.evrivel.zzbmall.activity.html5.YucunkuanActivity;
import com.evrivel.zzbmall.activity.message.MessageListActivity;
import com.evrivel.zzbmall.adapter.MessageAdapter;
import com.evrivel.zzbmall.bean.MessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import shopstub.ShopServer;

/** The message centre, the message list, the web screens. */
@RunWith(RobolectricTestRunner.class)
public class MessageAndWebTest {

	@Test
	public void messageCentreRetriesAFailedLoadThenShowsRowsWithUnreadBadges() throws Exception {
		String key = Shop.logIn();
		// The server's own centre answer is the reference for each row's title and unread count
		// checked below.
		JSONObject answer = Shop.ask("act=mobile_message&key=" + key);
		MainActivity main = Shop.startMain();
		ShopServer.stop();
		Activity centre;
		try {
			Shop.click(main, R.id.rb_tab_message);
			// The message tab runs as an embedded activity held by MainActivity's
			// LocalActivityManager under the id "message".
			centre = main.getLocalActivityManager().getActivity("message");
			Shop.waitUntil(() -> centre.findViewById(R.id.rl_network_error).getVisibility() == View.VISIBLE);
		} finally {
			ShopServer.start();
		}
		Shop.click(centre, R.id.btn_network_error);
		ListView list = centre.findViewById(R.id.lv_message);
		Shop.waitUntil(() -> list.getAdapter() != null);
		assertEquals(View.GONE, centre.findViewById(R.id.rl_network_error).getVisibility());
		// Two rows are expected, one for each kind the centre answer holds ("public" and "order").
		assertEquals(2, list.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The type view's tag names the row's kind. The same string is the key of that kind's
			// part in the centre answer, so row order is not assumed.
			String kind = row.findViewById(R.id.tv_message_type).getTag().toString();
			JSONObject part = answer.getJSONObject(kind);
			String title = part.getJSONObject("new_message").getString("title");
			assertEquals(title, text(row, R.id.tv_message_title));
			// The badge is not looked up by id: it is taken as the second child of the icon's
			// parent.
			View badge = ((ViewGroup) row.findViewById(R.id.iv_message_img).getParent()).getChildAt(1);
			int unread = part.getIntValue("count");
			// An unread count of 0 must hide the badge and leave its text empty. A count of 3 must
			// show the text "3".
			assertEquals(unread > 0 ? View.VISIBLE : View.GONE, badge.getVisibility());
			assertEquals(unread > 0 ? String.valueOf(unread) : "", ((TextView) badge).getText().toString());

			// Robolectric only records the intent here; the list screen is not started.
			list.performItemClick(row, i, i);
			Intent open = shadowOf(centre).getNextStartedActivity();
			assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
			// The extra is the kind plus "_message", e.g. "order_message", which is the op the
			// stub answers for that list.
			assertEquals(kind + "_message", open.getStringExtra("messageType"));
			assertEquals(title, open.getStringExtra("messageTitle"));
		}
		// a row recycled for a message with nothing unread keeps one badge, hidden
		MessageBean unread = new MessageBean();
		unread.setCount(3);
		// Row 0 has count 3 and row 1 is a fresh MessageBean. Row 0's view is passed as
		// convertView to getView(1). The icon's wrapper must still sit directly in that row, and
		// its second child must be hidden.
		MessageAdapter adapter = new MessageAdapter(centre, Arrays.asList(unread, new MessageBean()));
		View reused = adapter.getView(1, adapter.getView(0, null, list), list);
		ViewGroup wrap = (ViewGroup) reused.findViewById(R.id.iv_message_img).getParent();
		assertEquals(reused, wrap.getParent());
		assertEquals(View.GONE, wrap.getChildAt(1).getVisibility());
	}

	@Test
	public void messageListShowsTheMessagesAndOpensEachByType() throws Exception {
		String key = Shop.logIn();
		JSONArray messages = Shop.ask("act=mobile_message&op=order_message&key=" + key).getJSONArray("data");
		MainActivity main = Shop.startMain();
		Shop.click(main, R.id.rb_tab_message);
		Activity centre = main.getLocalActivityManager().getActivity("message");
		ListView rows = centre.findViewById(R.id.lv_message);
		Shop.waitUntil(() -> rows.getAdapter() != null);
		// The row tagged "order" is at position 0 or else at 1, so both orders are handled.
		int order = "order".equals(rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_message_type).getTag()) ? 0 : 1;
		rows.performItemClick(rows.getAdapter().getView(order, null, rows), order, order);
		MessageListActivity screen = Shop.next(centre, MessageListActivity.class);

		ListView list = screen.findViewById(R.id.lv_message);
		Shop.waitUntil(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		assertEquals(messages.size(), adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			JSONObject m = messages.getJSONObject(i);
			View row = adapter.getView(i, null, list);
			assertEquals(m.getString("title"), text(row, R.id.tv_message_list_title));
			assertEquals(m.getString("content"), text(row, R.id.tv_message_list_content));
			list.performItemClick(row, i, i);
			String link = m.getString("link");
			switch (m.getIntValue("type")) {
			case 0:
				// Type 0 loads the message's link with "&key=" and the session key appended.
				assertEquals(link + "&key=" + key, loaded(Shop.next(screen, MessageType0Activity.class)));
				break;
			case 1:
				// Type 1 must finish both the list screen and the message centre and leave
				// MainActivity's static person tab button checked.
				Shop.waitUntil(centre::isFinishing);
				assertTrue(screen.isFinishing());
				assertTrue(MainActivity.rb_tab_person.isChecked());
				break;
			case 2:
				Intent goods = shadowOf(screen).getNextStartedActivity();
				assertEquals(GoodsListActivity.class.getName(), goods.getComponent().getClassName());
				// Type 2 passes the link as category_id and the message title as cate_name.
				assertEquals(link, goods.getStringExtra("category_id"));
				assertEquals(m.getString("title"), goods.getStringExtra("cate_name"));
				break;
			default:
				Intent detail = shadowOf(screen).getNextStartedActivity();
				assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
				assertEquals(link, detail.getStringExtra("goods_id"));
			}
		}
		// Covers every mobile_message call the server has recorded as coming over plain http,
		// including those made by the screens above.
		Shop.assertNoPlainCall("mobile_message/");

		// in place of the shop's answer, a page that is not JSON (a maintenance page): the error layout shows
		ShopServer.answerPage("<html>系统维护中</html>");
		try {
			// A fresh list screen is started with the same intent, so its first load gets the
			// maintenance page. The finally switches JSON answers back on even if the wait fails.
			MessageListActivity broken = Shop.start(MessageListActivity.class, screen.getIntent());
			Shop.waitUntil(() -> broken.findViewById(R.id.rl_network_error).getVisibility() == View.VISIBLE);
		} finally {
			ShopServer.answerPage(null);
		}
	}

	@Test
	public void webScreensLoadTheirPagesWithTheKeyAndReloadAFailedUrl() throws Exception {
		String key = Shop.logIn();
		Activity person = AccountTest.personTab(Shop.startMain());
		// Formatted as yyyyMM from the test's clock, as the month-order screens are expected to
		// send the current month.
		String month = "income_month=" + new SimpleDateFormat("yyyyMM").format(new Date());
		// Each row holds the view to click, the activity it must start, and a fragment the loaded
		// URL must contain. Both rl_renqi cells after the first expect type=0. Both rl_team cells
		// expect type=1&layerId=2.
		Object[][] rows = {
				{R.id.iv_person_head, PersonCenterActivity.class, "act=member_info&op=member_info"},
				{R.id.rl_renqi_mine, MyRenqiActivity.class, "act=fans_order&op=fansList&status=1"},
				{R.id.rl_renqi_jifen, MonthOrderActivity.class, month + "&type=0"},
				{R.id.rl_renqi_order, MonthOrderActivity.class, month + "&type=0"},
				{R.id.rl_team_jifen, MonthOrderActivity.class, month + "&type=1&layerId=2"},
				{R.id.rl_team_order, MonthOrderActivity.class, month + "&type=1&layerId=2"},
				{R.id.rl_tuihuanhuo_tuihuo, TuihuoActivity.class, "act=member_return&op=index"},
				{R.id.rl_tuihuanhuo_tuikuan, TuikuanActivity.class, "act=member_refund&op=index"},
				{R.id.rl_tuihuanhuo_yucunkuan, YucunkuanActivity.class, "act=predeposit&op=pd_log_list"},
				{R.id.ll_person_order_no_pay, OrderListActivity.class, "state_type=state_new"},
				{R.id.ll_person_order_no_send, OrderListActivity.class, "state_type=state_pay"},
				{R.id.ll_person_order_no_receiver, OrderListActivity.class, "state_type=state_send"},
				{R.id.ll_person_order_finish, OrderListActivity.class, "state_type=state_success"},
				{R.id.rl_person_all_order, OrderListActivity.class, "state_type=all_order"}};
		Activity web = null;
		// The last screen started stays in web for the error and retry check below.
		for (Object[] row : rows) {
			Shop.click(person, (Integer) row[0]);
			web = Shop.next(person, (Class<? extends Activity>) row[1]);
			String url = loaded(web);
			assertTrue(url, url.startsWith("https://") && url.contains((String) row[2]) && url.endsWith("&key=" + key));
		}
		WebView view = web.findViewById(R.id.webview);
		String failed = "https://shop.example/wap/index.php?act=member_order&op=order_info&key=" + key;
		// Simulates a failed host lookup through the WebViewClient the screen installed on its
		// WebView.
		shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "", failed);
		assertEquals(View.VISIBLE, web.findViewById(R.id.rl_network_error).getVisibility());
		assertEquals(View.GONE, view.getVisibility());
		// Retry must reload exactly the URL given to onReceivedError, not the page the screen
		// loaded first, and show the WebView again.
		Shop.click(web, R.id.btn_network_error);
		assertEquals(failed, loaded(web));
		assertEquals(View.GONE, web.findViewById(R.id.rl_network_error).getVisibility());
		assertEquals(View.VISIBLE, view.getVisibility());

		// the duty-free cell of the category screen and the address list of the order screen send these intents
		String page = "https://shop.example/phone/dutyfree.html?gc_id=122";
		// The url extra must be loaded with "&key=" and the session key appended.
		assertEquals(page + "&key=" + key, loaded(Shop.start(DutyFreeActivity.class,
				new Intent().putExtra("url", page).putExtra("cate_name", "免税专区"))));
		// The address_id extra goes into the address list URL ahead of the key.
		Activity address = Shop.start(AddressManagerActivity.class, new Intent().putExtra("address_id", "1"));
		assertEquals("https://shop.example/wap/index.php?act=member_address&op=index&address_id=1&key=" + key, loaded(address));
		Shop.click(address, R.id.iv_right);
		assertEquals("https://shop.example/wap/index.php?act=member_address&op=edit_member_address&key=" + key,
				loaded(Shop.next(address, EditAddressActivity.class)));
		view = address.findViewById(R.id.webview);
		// The page passes a chosen address as an "addresslist:" URL with fields split by "$$$":
		// id, name, phone, area and detail. The name arrives percent-encoded, and the test expects
		// the decoded text as the result extra. The screen must set result code 1 and finish.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"addresslist:2$$$%E6%9D%8E%E5%9B%9B$$$13900000000$$$广东 深圳$$$南山路8号");
		assertEquals(1, shadowOf(address).getResultCode());
		Intent back = shadowOf(address).getResultIntent();
		String[] extras = {"addressId", "addressName", "addressPhone", "addressArea", "addressDetail"};
		String[] want = {"2", "李四", "13900000000", "广东 深圳", "南山路8号"};
		for (int i = 0; i < extras.length; i++) {
			assertEquals(want[i], back.getStringExtra(extras[i]));
		}
		assertTrue(address.isFinishing());
	}

	/**
	 * Reads the last URL Robolectric's shadow recorded for the WebView with id R.id.webview, so
	 * every checked screen must load into that view.
	 */
	private static String loaded(Activity web) {
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
