/*
 * Robolectric tests that drive the login, register, password reset, member centre, settings and
 * logout screens against the ShopServer stub through the Shop helper, checking toasts, the
 * userInfo preferences and the saved key. The helpers at the bottom type into fields, read texts,
 * open the register screen, request a code and submit; each waits with Shop.waitUntil because the
 * server's answers come back asynchronously.
 */
package com.evrivel.zzbmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrivel.zzbmall.activity.LoginActivity;
import com.evrivel.zzbmall.activity.MainActivity;
import com.evrivel.zzbmall.activity.RegisterActivity;
import com.evrivel.zzbmall.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;
import shopstub.ShopServer;

/** Log in, register, reset the password, the member centre, settings and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void logInShowsTheServersRefusalAndOpensRegisterAndReset() throws Exception {
		LoginActivity login = Shop.start(LoginActivity.class, new Intent());
		// Ten digits, one short of the eleven the phone format needs, so the first toast is the
		// format message.
		type(login, R.id.et_login_phone, "1380013800");
		assertEquals("请输入正确的手机号码", toast(login, R.id.btn_login));
		type(login, R.id.et_login_phone, Shop.PHONE);
		assertEquals("请输入密码", toast(login, R.id.btn_login));
		// wrong1 is six letters and digits, so it passes the password format and the refusal that
		// follows is the wrong-password toast.
		type(login, R.id.et_login_password, "wrong1");
		assertEquals("密码错误", toast(login, R.id.btn_login));
		// A refused login leaves the login screen open.
		assertFalse(login.isFinishing());
		assertEquals("注册", text(open(login, R.id.tv_login_register), R.id.title_view));
		assertEquals("找回密码", text(open(login, R.id.tv_login_forget_pwd), R.id.title_view));

		// After a real login the preferences hold the phone as username and the member's nickname.
		assertFalse(Shop.logIn().isEmpty());
		assertEquals(Shop.PHONE, prefs().getString("username", ""));
		assertEquals("小鱼", prefs().getString("member_nickname", ""));
		Shop.assertNoPlainCall("login/");
	}

	@Test
	public void registerRefusesBadInputThenSavesTheKeyAndClosesLogin() throws Exception {
		// Each test that registers uses its own number, because an already registered number such
		// as Shop.PHONE is refused a code.
		String phone = "13606060601";
		LoginActivity login = Shop.start(LoginActivity.class, new Intent());
		RegisterActivity register = open(login, R.id.tv_login_register);
		// Eleven digits but starting with 2, so it fails the leading-1 rule.
		type(register, R.id.et_register_phone1, "23606060601");
		assertEquals("请输入正确的手机号码", toast(register, R.id.btn_get_auth_code));
		type(register, R.id.et_register_phone1, Shop.PHONE);
		assertEquals("该手机号已注册，请直接登录", toast(register, R.id.btn_get_auth_code));
		requestCode(register, phone);
		// Five digits fails the six-digit code check before the password is looked at.
		type(register, R.id.et_auth_code, "12345");
		assertEquals("验证码应为6位数字", toast(register, R.id.btn_auth_register_now));
		// ShopServer.code gives the code the stub issued for this phone on the request above.
		type(register, R.id.et_auth_code, ShopServer.code(phone));
		type(register, R.id.et_auth_user_pwd, "abc");
		assertEquals("密码应为6-20位字母或数字", toast(register, R.id.btn_auth_register_now));

		// submit waits for both screens to close; the toast and the saved username then confirm
		// the registration.
		submit(login, register, phone, "abc123");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, prefs().getString("username", ""));
		assertFalse(Shop.key().isEmpty());
		Shop.assertNoPlainCall("login/");
	}

	@Test
	public void resetPasswordWorksAtTheNextLogin() throws Exception {
		String phone = "13606060602";
		LoginActivity login = Shop.start(LoginActivity.class, new Intent());
		RegisterActivity register = open(login, R.id.tv_login_register);
		requestCode(register, phone);
		submit(login, register, phone, "old123");
		// Clearing the preferences drops the saved login, so the next LoginActivity starts logged
		// out.
		prefs().edit().clear().commit();

		login = Shop.start(LoginActivity.class, new Intent());
		// The forget-password link opens the same RegisterActivity, used here to reset the
		// password.
		RegisterActivity reset = open(login, R.id.tv_login_forget_pwd);
		requestCode(reset, phone);
		submit(login, reset, phone, "new456");
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, prefs().getString("username", ""));
		prefs().edit().clear().commit();

		login = Shop.start(LoginActivity.class, new Intent());
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_password, "old123");
		// After the reset the old password is refused and only the new one closes the login
		// screen.
		assertEquals("密码错误", toast(login, R.id.btn_login));
		type(login, R.id.et_login_password, "new456");
		Shop.click(login, R.id.btn_login);
		Shop.waitUntil(login::isFinishing);
		assertFalse(Shop.key().isEmpty());
	}

	@Test
	public void memberCentreShowsTheMemberBadgesRoundAvatarAndSetsPush() throws Exception {
		String key = Shop.logIn();
		// The stub's own order counts are read first, so the badges can be checked against them.
		JSONObject order = Shop.ask("act=member_index&key=" + key).getJSONObject("order");
		MainActivity main = Shop.startMain();
		Activity person = personTab(main);
		Shop.waitUntil(() -> "金牌会员".equals(text(person, R.id.tv_person_level)));
		int[] ids = {R.id.tv_person_name, R.id.tv_person_fortuna, R.id.tv_person_my_renqi, R.id.tv_person_renqi_jifen,
				R.id.tv_person_renqi_order, R.id.tv_person_team_sales, R.id.tv_person_team_order, R.id.tv_person_team_jifen,
				R.id.tv_person_coupons_used, R.id.tv_person_coupons_no_use, R.id.tv_tuihuanhuo_tuikuan_count,
				R.id.tv_tuihuanhuo_tuihuo_count, R.id.tv_tuihuanhuo_yucunkuan_count};
		// ids and want are parallel arrays: the text view at index i must show want[i].
		String[] want = {"小鱼", "1", "12", "35.60", "3", "1280.00", "9", "64.00", "2", "3", "1", "0", "88.50"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(want[i], text(person, ids[i]));
		}
		int[] boxes = {R.id.ll_no_pay_order, R.id.ll_no_send_order, R.id.ll_no_receiver_order};
		// states gives the order JSON key that belongs to the box at the same index.
		String[] states = {"pay", "send", "delivery"};
		for (int i = 0; i < boxes.length; i++) {
			// The box's parent is the BadgeView container, with the box at 0 and the badge at 1.
			View badge = ((ViewGroup) person.findViewById(boxes[i]).getParent()).getChildAt(1);
			assertEquals(View.VISIBLE, badge.getVisibility());
			assertEquals(order.getString(states[i]), ((TextView) badge).getText().toString());
		}

		ImageView head = person.findViewById(R.id.iv_person_head);
		// the server's placeholder avatar is pink: wait for it, rounded (corners transparent)
		Shop.waitUntil(() -> pixel(head, 32, 32) == 0xFFF25E8A);
		// The top byte of the corner pixel is its alpha; 0 means the corner was cut away by
		// rounding.
		assertEquals(0, pixel(head, 0, 0) >>> 24);
		// Push is set up with alias 1 and the member level as the only tag.
		assertEquals("1", JPushInterface.getAlias());
		assertEquals(new HashSet<String>(Arrays.asList("金牌会员")), JPushInterface.getTags());
		Shop.click(person, R.id.rl_team_sales);
		// Team sales shows the no-data toast instead of opening a screen.
		assertEquals("暂无相关数据", ShadowToast.getTextOfLatestToast());

		// a member with no orders logs in on this phone: back on the tab, no order badge stays
		LoginActivity login = Shop.start(LoginActivity.class, new Intent());
		RegisterActivity register = open(login, R.id.tv_login_register);
		requestCode(register, "13606060603");
		submit(login, register, "13606060603", "abc123");
		// Switching to home and back makes the person tab load again for the newly registered
		// member.
		Shop.click(main, R.id.rb_tab_home);
		personTab(main);
		Shop.waitUntil(() -> "13606060603".equals(text(person, R.id.tv_person_name)));
		for (int box : boxes) {
			// With no orders every badge must be GONE, so counts from the earlier member do not
			// linger.
			assertEquals(View.GONE, ((ViewGroup) person.findViewById(box).getParent()).getChildAt(1).getVisibility());
		}
	}

	@Test
	public void expiredKeyOpensLoginFromMessagesAndClearsItFromTheMemberCentre() throws Exception {
		// Seeds a key the stub will not accept, with a username, before the main screen starts.
		prefs().edit().putString("key", "expired0").putString("username", Shop.PHONE).commit();
		MainActivity main = Shop.startMain();
		Shop.click(main, R.id.rb_tab_message);
		Activity messages = main.getLocalActivityManager().getActivity("message");
		// The message tab's request fails on that key and starts LoginActivity flagged
		// fromMessageCenter.
		Shop.waitUntil(() -> shadowOf(messages).peekNextStartedActivity() != null);
		assertTrue(Shop.next(messages, LoginActivity.class).getIntent().getBooleanExtra("fromMessageCenter", false));

		Activity person = personTab(main);
		// The person tab then blanks the key and username, stays checked and starts login flagged
		// FromMain.
		Shop.waitUntil(() -> Shop.key().isEmpty());
		assertEquals("", prefs().getString("username", null));
		assertTrue(MainActivity.rb_tab_person.isChecked());
		assertTrue(Shop.next(person, LoginActivity.class).getIntent().getBooleanExtra("FromMain", false));
	}

	@Test
	public void settingsLogOutClearsTheSavedLogin() throws Exception {
		Shop.logIn();
		Activity person = personTab(Shop.startMain());
		Shop.click(person, R.id.rl_person_setting);
		SettingActivity setting = Shop.next(person, SettingActivity.class);
		Shop.click(setting, R.id.rl_setting_logout);
		// Logout finishes settings and stores empty strings; the null defaults in the reads below
		// prove the entries hold "" rather than being removed.
		assertTrue(setting.isFinishing());
		assertEquals("", Shop.key());
		assertEquals("", prefs().getString("username", null));
		assertEquals("", prefs().getString("member_nickname", null));
	}

	static Activity personTab(MainActivity main) {
		Shop.click(main, R.id.rb_tab_person);
		// The person tab is an embedded activity found by the id person in the main screen's
		// LocalActivityManager.
		return main.getLocalActivityManager().getActivity("person");
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; userInfo is the file whose username, nickname and key the tests
		// check.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int pixel(ImageView view, int x, int y) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Coordinates are on a 64-unit grid scaled to the bitmap: on a 128px bitmap, (32, 32)
		// reads pixel (64, 64), the centre.
		return bitmap.getPixel(x * bitmap.getWidth() / 64, y * bitmap.getHeight() / 64);
	}

	/** Clicks and waits for the toast the click leads to (at once or on the server's answer). */
	private static String toast(Activity a, int id) throws Exception {
		// The count is taken before the click, so a toast already shown is not mistaken for the
		// new one.
		int shown = ShadowToast.shownToastCount();
		Shop.click(a, id);
		Shop.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static RegisterActivity open(LoginActivity login, int link) {
		Shop.click(login, link);
		return Shop.next(login, RegisterActivity.class);
	}

	private static void requestCode(RegisterActivity register, String phone) throws Exception {
		type(register, R.id.et_register_phone1, phone);
		Button get = register.findViewById(R.id.btn_get_auth_code);
		get.performClick();
		// A disabled button with the countdown suffix shows the code request was accepted.
		Shop.waitUntil(() -> !get.isEnabled() && get.getText().toString().endsWith("秒后重新获取"));
	}

	/** Types the code the server made and the password, submits, and waits for both screens to close. */
	private static void submit(LoginActivity login, RegisterActivity register, String phone, String password)
			throws Exception {
		type(register, R.id.et_auth_code, ShopServer.code(phone));
		type(register, R.id.et_auth_user_pwd, password);
		Shop.click(register, R.id.btn_auth_register_now);
		// Waiting on login rather than register works because a successful submit closes the login
		// screen behind it as well.
		Shop.waitUntil(login::isFinishing);
		assertTrue(register.isFinishing());
	}
}
