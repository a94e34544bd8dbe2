/*
 * Walks the buying path against the stub server: goods detail and its spec popup, the cart tab and
 * its changes on the server, the order confirmation screen, and the payment result screen. Members
 * come either from register(), which signs up a fresh phone number, or from Shop.logIn. The
 * private steps at the end open a screen and wait for its data. orderScreen chains add, cartTab
 * and the pay button into a loaded OrderAffirmActivity, and submit waits for the payment screen.
 * Static views such as GoodsDetailActivity.badge and CarActivity.tvCarGoodsSum are read directly.
 */
package com.evrivel.zzbmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrivel.zzbmall.activity.CarActivity;
import com.evrivel.zzbmall.activity.LoginActivity;
import com.evrivel.zzbmall.activity.MainActivity;
import com.evrivel.zzbmall.activity.RegisterActivity;
import com.evrivel.zzbmall.activity.goods.GoodsDetailActivity;
import com.evrivel.zzbmall.activity.html5.AddressManagerActivity;
import com.evrivel.zzbmall.activity.order.OrderAffirmActivity;
import com.evrivel.zzbmall.bean.OrderChildItem;
import com.evrivel.zzbmall.bean.OrderItem;
import com.evrivel.zzbmall.view.SelectProducrtAttPopupWindowSpec2;
import com.evrivel.zzbmall.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import shopstub.ShopServer;

/** Goods detail and add to cart, the cart, confirming an order, the payment result. */
@RunWith(RobolectricTestRunner.class)
public class BuyingTest {

	@Test
	public void detailAddsTheChosenSpecAndQuantityToTheCart() throws Exception {
		// A new member is registered, so the badge and the cart reflect only what this test adds.
		register();
		GoodsDetailActivity detail = detail("1");
		assertEquals("纯棉撞色T恤", text(detail, R.id.tv_goods_detail_name));
		assertEquals("¥59.00", text(detail, R.id.tv_goods_detail_price));
		assertEquals("库存 23 件", text(detail, R.id.tv_goods_detail_stock));
		assertEquals(3, GoodsDetailActivity.resourceList.size());
		View pop = popup(detail);
		assertTrue(latestPopup() instanceof SelectProducrtAttPopupWindowSpec2);
		// Each sure checks the toast that names the choice still missing at that point.
		sure(pop, "请选择颜色");
		pick(pop, R.id.gridview_size_list, 0);
		sure(pop, "请选择尺码");
		pick(pop, R.id.gridview_color_list, 0);
		// With both choices made, the popup shows the stock of that combination.
		assertEquals("库存 10 件", text(pop, R.id.stock));
		// add_btn raises the quantity to 2 before confirming; the badge and the cart line show
		// that 2 later.
		pop.findViewById(R.id.add_btn).performClick();
		sure(pop, null);
		assertFalse(latestPopup().isShowing());
		Shop.waitUntil(() -> GoodsDetailActivity.badge.getVisibility() == View.VISIBLE);
		assertEquals("2", GoodsDetailActivity.badge.getText().toString());

		Shop.click(detail, R.id.iv_goods_detail_car);
		final CarActivity car = Shop.next(detail, CarActivity.class);
		Shop.waitUntil(() -> car.findViewById(R.id.fl_car_pay).isShown());
		assertTrue(car.findViewById(R.id.btn_back).isShown());
		assertEquals("纯棉撞色T恤 白色 M", text(all(car, R.id.tv_car_goods_name).get(0)));
		assertEquals("2", text(all(car, R.id.et_car_prodect_num).get(0)));
		// The sum is 2 × ¥59.00 = ¥118.00.
		assertEquals("¥118.00", text(car, R.id.tv_car_goods_sum));
		Shop.assertNoPlainCall("member_cart/");
	}

	@Test
	public void detailAndSpecPopupRefuseWhatCannotBeAdded() throws Exception {
		// An unknown goods id gets a toast and leaves add-to-cart disabled.
		GoodsDetailActivity gone = Shop.start(GoodsDetailActivity.class, new Intent().putExtra("goods_id", "999"));
		Shop.waitUntil(() -> "商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(gone.findViewById(R.id.btn_goods_detail_add_car).isEnabled());

		GoodsDetailActivity detail = detail("2");
		// Without a login, confirming the popup starts LoginActivity.
		sure(popup(detail), null);
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Goods 17, and the second spec pair of goods 1, have no stock, so confirming is refused
		// with the stock toast.
		sure(popup(detail("17")), "亲，不好意思，库存不足了");
		View pop = popup(detail("1"));
		pick(pop, R.id.gridview_size_list, 1);
		pick(pop, R.id.gridview_color_list, 1);
		assertEquals("库存 0 件", text(pop, R.id.stock));
		sure(pop, "亲，不好意思，库存不足了");

		Shop.logIn();
		// Goods 9 has one spec level. Two add taps raise the quantity, the server then refuses it
		// with a stock toast, and no badge appears.
		pop = popup(detail("9"));
		sure(pop, "请选择尺码");
		pick(pop, R.id.gridview_size_list, 0);
		pop.findViewById(R.id.add_btn).performClick();
		pop.findViewById(R.id.add_btn).performClick();
		sure(pop, null);
		Shop.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("库存不足"));
		assertFalse(GoodsDetailActivity.badge.getVisibility() == View.VISIBLE);
	}

	@Test
	public void cartChangesGoToTheServerAndUpdateTheTotal() throws Exception {
		register();
		add("2");
		add("13");
		MainActivity main = Shop.startMain();
		CarActivity car = cartTab(main);
		assertEquals(2, all(car, R.id.tv_car_item_store).size());
		sum(car, "¥1348.00");
		// The all-check's tag is "1" while every line is checked and "0" otherwise.
		assertEquals("1", car.findViewById(R.id.iv_car_all_check).getTag());
		all(car, R.id.iv_car_check).get(0).performClick();
		sum(car, "¥1299.00");
		assertEquals("0", car.findViewById(R.id.iv_car_all_check).getTag());
		Shop.click(car, R.id.iv_car_all_check);
		sum(car, "¥1348.00");
		Shop.click(car, R.id.iv_car_all_check);
		sum(car, "¥0.00");
		// Paying with nothing chosen shows a dialog instead of opening the order.
		Shop.click(car, R.id.btn_car_pay);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("您还没有选择要结算的商品哦", text(tip.findViewById(R.id.tv_dlg_message)));
		tip.findViewById(R.id.btn_dlg_confirm).performClick();
		assertFalse(tip.isShowing());

		all(car, R.id.iv_car_prodect_add).get(0).performClick();
		sum(car, "¥98.00");
		all(car, R.id.iv_car_prodect_sub).get(0).performClick();
		sum(car, "¥49.00");
		// Typing 0 is refused with a toast and the dialog stays open for a new value; 5 then gives
		// 5 × ¥49.00 = ¥245.00.
		Dialog num = typeQuantity(car, "0");
		assertEquals("亲，购买数量不能少于1件哦", ShadowToast.getTextOfLatestToast());
		assertTrue(num.isShowing());
		((EditText) num.findViewById(R.id.et_car_prodect_num)).setText("5");
		num.findViewById(R.id.btn_dlg_confirm).performClick();
		sum(car, "¥245.00");
		// Showing the tab again reloads the cart, so the same total and quantity show that the
		// change was stored on the server.
		car = cartTab(main);
		sum(car, "¥245.00");
		assertEquals("5", text(all(car, R.id.et_car_prodect_num).get(0)));

		all(car, R.id.iv_cart_item_delete).get(0).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定删除该宝贝么？", text(ask.findViewById(R.id.tv_dlg_title)));
		ask.findViewById(R.id.btn_dlg_confirm).performClick();
		sum(car, "¥0.00");
		assertEquals(1, all(car, R.id.iv_car_check).size());
		all(car, R.id.iv_cart_item_delete).get(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_confirm).performClick();
		// A final copy for the lambda, since car is reassigned.
		final CarActivity emptied = car;
		Shop.waitUntil(() -> emptied.findViewById(R.id.rl_car_empty).isShown());
		car = cartTab(main);
		assertTrue(car.findViewById(R.id.rl_car_empty).isShown());
		Shop.click(car, R.id.btn_cart_empty);
		assertEquals("home", MainActivity.tabHost.getCurrentTabTag());
		Shop.assertNoPlainCall("member_cart/");
	}

	@Test
	public void cartAndOrderShowWhatTheServerRefuses() throws Exception {
		MainActivity main = Shop.startMain();
		// Before anyone logs in, the cart tab shows its empty layout.
		assertTrue(cartTab(main).findViewById(R.id.rl_car_empty).isShown());

		register();
		add("2");
		CarActivity car = cartTab(main);
		// The stub allows at most 20 of goods 2, so 99 is refused and the total stays at one item,
		// ¥49.00.
		typeQuantity(car, "99");
		Shop.waitUntil(() -> "库存不足，最多可购买20件".equals(ShadowToast.getTextOfLatestToast()));
		sum(car, "¥49.00");
		Shop.click(car, R.id.btn_car_pay);
		OrderAffirmActivity order = loaded(Shop.next(car, OrderAffirmActivity.class));
		// The new member has no address, so both fields are empty; submitting then only shows a
		// toast and starts nothing.
		assertEquals("", text(order, R.id.tv_order_address_name));
		assertEquals("", text(order, R.id.tv_order_address_detail));
		Shop.click(order, R.id.btn_order_submit);
		Shop.waitUntil(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(order).getNextStartedActivity());
	}

	@Test
	public void settleShowsTheOrderAndSubmitAsksForPayment() throws Exception {
		Shop.logIn();
		MainActivity main = Shop.startMain();
		// The unpaid count is read first, so the submit below can be checked to add exactly one.
		int unpaid = Integer.parseInt(text(unpaidBadge(main)));
		OrderAffirmActivity order = orderScreen(main);
		assertEquals("张三", text(order, R.id.tv_order_address_name));
		assertEquals("13800138000", text(order, R.id.tv_order_address_phone));
		assertEquals("广东省 深圳市 南山区科技园路1号", text(order, R.id.tv_order_address_detail));
		// The expected amount is the cart total without its ¥ sign plus each store row's freight;
		// BigDecimal adds these without rounding.
		BigDecimal amount = new BigDecimal(CarActivity.tvCarGoodsSum.getText().toString().substring(1));
		ListAdapter rows = ((ListView) order.findViewById(R.id.lv_order_affirm)).getAdapter();
		List<String> goods = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			amount = amount.add(new BigDecimal(((OrderItem) rows.getItem(i)).getGoodsFreight()));
			for (OrderChildItem item : ((OrderItem) rows.getItem(i)).getOrderChildList()) {
				goods.add(item.getGoodsName());
			}
		}
		assertEquals("¥" + amount, text(order, R.id.tv_order_amount));
		assertTrue(goods.contains("纯棉圆领T恤 黑色 M"));
		assertEquals("官方自营店", text(all(order, R.id.tv_order_item_store).get(0)));

		Shop.click(order, R.id.rl_order_address);
		// The request is peeked so that the same request can be answered with the address screen's
		// result later.
		Intent request = shadowOf(order).peekNextStartedActivityForResult().intent;
		AddressManagerActivity address = Shop.next(order, AddressManagerActivity.class);
		WebView web = (WebView) address.findViewById(R.id.webview);
		// Passing an addresslist: URL, with fields split by $$$, to the page's WebViewClient makes
		// the address screen set its result as a choice on the page would.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"addresslist:2$$$李四$$$13900139000$$$北京市 北京市 海淀区$$$中关村大街2号");
		// The address screen's result code and intent are handed to the order screen by hand
		// through its shadow.
		shadowOf(order).receiveResult(request, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		assertEquals("李四", text(order, R.id.tv_order_address_name));
		// The detail line joins the region and the street with no separator.
		assertEquals("北京市 北京市 海淀区中关村大街2号", text(order, R.id.tv_order_address_detail));

		// With no setNextPayResult call, the payment screen shows its failure layout with the
		// cancelled text.
		WXPayEntryActivity pay = submit(order);
		assertTrue(pay.findViewById(R.id.rl_weixin_pay_failure).isShown());
		assertEquals("已取消支付", text(pay, R.id.tv_finished_result));
		assertEquals("返回", text(pay, R.id.btn_pay_failure));
		final TextView badge = unpaidBadge(main);
		// The submitted order counts as unpaid, so the badge rises by one.
		Shop.waitUntil(() -> text(badge).equals(String.valueOf(unpaid + 1)));
		Shop.assertNoPlainCall("member_buy/");
	}

	@Test
	public void paymentResultShowsItsLayoutAndFinishedClosesTheOrder() throws Exception {
		Shop.logIn();
		MainActivity main = Shop.startMain();
		OrderAffirmActivity order = orderScreen(main);
		// setNextPayResult sets what the next payment returns: -1 here gives the failure layout, 0
		// below gives the success layout.
		WXAPIFactory.setNextPayResult(-1);
		WXPayEntryActivity pay = submit(order);
		assertTrue(pay.findViewById(R.id.rl_weixin_pay_failure).isShown());
		assertFalse(pay.findViewById(R.id.rl_weixin_pay_success).isShown());
		assertEquals("支付失败", text(pay, R.id.tv_finished_result));
		// Back on failure closes only the payment screen; finished on success closes the order
		// screen as well.
		Shop.click(pay, R.id.btn_pay_failure);
		assertTrue(pay.isFinishing());
		assertFalse(order.isFinishing());

		order = orderScreen(main);
		WXAPIFactory.setNextPayResult(0);
		pay = submit(order);
		assertTrue(pay.findViewById(R.id.rl_weixin_pay_success).isShown());
		assertFalse(pay.findViewById(R.id.rl_weixin_pay_failure).isShown());
		Shop.click(pay, R.id.btn_pay_finished);
		Shop.settle();
		assertTrue(pay.isFinishing());
		assertTrue(order.isFinishing());
	}

	// ---------------------------------------------------------------- steps

	/** Registers a new member through the register screen (its cart starts empty). */
	private static void register() throws Exception {
		// nanoTime mod 10^8 plus 10^8 gives nine digits, and dropping the first leaves eight. For
		// example 23456789 becomes 123456789, then 23456789, so the phone is 13923456789.
		final String phone = "139" + String.valueOf(System.nanoTime() % 100000000 + 100000000).substring(1);
		RegisterActivity reg = Shop.start(RegisterActivity.class, new Intent().putExtra("isRegiser", true));
		((EditText) reg.findViewById(R.id.et_register_phone1)).setText(phone);
		Shop.click(reg, R.id.btn_get_auth_code);
		// The code sent to the phone is read back from ShopServer.code once the stub has it.
		Shop.waitUntil(() -> ShopServer.code(phone) != null);
		((EditText) reg.findViewById(R.id.et_auth_code)).setText(ShopServer.code(phone));
		((EditText) reg.findViewById(R.id.et_auth_user_pwd)).setText("abc123");
		Shop.click(reg, R.id.btn_auth_register_now);
		// Registration counts as done once Shop.key() is no longer empty.
		Shop.waitUntil(() -> !Shop.key().isEmpty());
	}

	private static GoodsDetailActivity detail(String goodsId) throws Exception {
		final GoodsDetailActivity detail = Shop.start(GoodsDetailActivity.class, new Intent().putExtra("goods_id", goodsId));
		// The add-to-cart button turns enabled once the goods has loaded, so the caller gets a
		// ready screen.
		Shop.waitUntil(() -> detail.findViewById(R.id.btn_goods_detail_add_car).isEnabled());
		return detail;
	}

	/** Taps "add to cart" on the detail screen; returns the spec popup's view. */
	private static View popup(GoodsDetailActivity detail) throws Exception {
		Shop.click(detail, R.id.btn_goods_detail_add_car);
		// Settling lets the popup open before its view is read.
		Shop.settle();
		return latestPopup().getContentView();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void pick(View pop, int grid, int cell) throws Exception {
		GridView g = (GridView) pop.findViewById(grid);
		g.performItemClick(g.getChildAt(cell), cell, cell);
		Shop.settle();
	}

	private static void sure(View pop, String toast) {
		// The reset stops an earlier toast from passing the check; with toast null, no toast is
		// checked.
		ShadowToast.reset();
		pop.findViewById(R.id.sure_btn).performClick();
		if (toast != null) {
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
	}

	/** Adds the goods' first spec (one spec level) to the cart through its detail screen. */
	private static void add(String goodsId) throws Exception {
		View pop = popup(detail(goodsId));
		pick(pop, R.id.gridview_size_list, 0);
		sure(pop, null);
		// Waiting for the badge keeps the next step from reading the cart before the add has
		// finished.
		Shop.waitUntil(() -> GoodsDetailActivity.badge.getVisibility() == View.VISIBLE);
	}

	/** Shows the cart tab afresh (it loads the cart each time it is shown). */
	private static CarActivity cartTab(MainActivity main) throws Exception {
		// Checking home first and then car shows the car tab again even if it was already current,
		// so the cart reloads.
		MainActivity.rb_tab_home.setChecked(true);
		MainActivity.rb_tab_car.setChecked(true);
		final CarActivity car = (CarActivity) main.getLocalActivityManager().getActivity("car");
		// Loading ends with either the pay bar or the empty layout showing.
		Shop.waitUntil(() -> car.findViewById(R.id.fl_car_pay).isShown() || car.findViewById(R.id.rl_car_empty).isShown());
		Shop.settle();
		return car;
	}

	private static void sum(final CarActivity car, final String sum) throws Exception {
		Shop.waitUntil(() -> sum.equals(text(car, R.id.tv_car_goods_sum)));
		Shop.settle();
	}

	/** Taps the first line's quantity and confirms the typed one in the dialog it opens. */
	private static Dialog typeQuantity(CarActivity car, String quantity) {
		all(car, R.id.et_car_prodect_num).get(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_car_prodect_num)).setText(quantity);
		dialog.findViewById(R.id.btn_dlg_confirm).performClick();
		return dialog;
	}

	/** Adds a goods to the member's cart, then settles the cart tab's chosen lines. */
	private static OrderAffirmActivity orderScreen(MainActivity main) throws Exception {
		add("2");
		CarActivity car = cartTab(main);
		Shop.click(car, R.id.btn_car_pay);
		return loaded(Shop.next(car, OrderAffirmActivity.class));
	}

	private static OrderAffirmActivity loaded(final OrderAffirmActivity order) throws Exception {
		Shop.waitUntil(() -> order.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		Shop.settle();
		return order;
	}

	private static WXPayEntryActivity submit(final OrderAffirmActivity order) throws Exception {
		Shop.click(order, R.id.btn_order_submit);
		Shop.waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		return Shop.next(order, WXPayEntryActivity.class);
	}

	/** The member centre's badge of unpaid orders, once the person tab has loaded. */
	private static TextView unpaidBadge(MainActivity main) throws Exception {
		MainActivity.rb_tab_person.setChecked(true);
		Activity person = main.getLocalActivityManager().getActivity("person");
		// The badge is the second child of the parent of the unpaid-orders entry.
		final TextView badge = (TextView) ((ViewGroup) person.findViewById(R.id.ll_no_pay_order).getParent()).getChildAt(1);
		Shop.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		return badge;
	}

	private static List<View> all(Activity a, int id) {
		return all(a.getWindow().getDecorView(), id, new ArrayList<View>());
	}

	private static List<View> all(View v, int id, List<View> out) {
		// Only shown views are collected, walking children depth first in layout order, so views
		// inside hidden layouts are skipped.
		if (v.getId() == id && v.isShown()) {
			out.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all(((ViewGroup) v).getChildAt(i), id, out);
		}
		return out;
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View pop, int id) {
		return text(pop.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
