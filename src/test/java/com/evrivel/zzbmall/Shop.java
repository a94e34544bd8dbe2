package com.evrivel.zzbmall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrivel.zzbmall.activity.LoginActivity;
import com.evrivel.zzbmall.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import shopstub.ShopServer;

/** What the tests share: the stand-in shop server, waiting for its answers, starting screens. */
public final class Shop {
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "abc123";

	static {
		ShopServer.start();
	}

	private Shop() {
	}

	/** Runs the main looper until the condition holds: the app's HTTP answers arrive from worker threads. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Boolean ok = false;
			try {
				ok = condition.call();
			} catch (NullPointerException e) {
				// a view or field the answer fills is not there yet
			}
			if (Boolean.TRUE.equals(ok)) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits for the views' state to settle after a request: the answer and anything it starts. */
	public static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** Starts the activity the given one started last, with the intent it sent. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no start of " + cls.getSimpleName() + ": " + intent, intent != null
				&& cls.getName().equals(intent.getComponent().getClassName()));
		return start(cls, intent);
	}

	/** Logs the known member in through the app's own login screen; returns the saved key. */
	public static String logIn() throws Exception {
		final LoginActivity login = start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.et_login_phone)).setText(PHONE);
		((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
		click(login, R.id.btn_login);
		waitUntil(() -> login.isFinishing());
		return key();
	}

	/** The stand-in server's answer to GET /mobile/index.php?query: what a screen must show, read at a test's start. */
	public static JSONObject ask(String query) throws Exception {
		try (Scanner in = new Scanner(new URL("https://shop.example/mobile/index.php?" + query).openStream(), "UTF-8")) {
			return JSON.parseObject(in.useDelimiter("\\A").next());
		}
	}

	/** Fails when a call whose act/op starts so (it carries the session key or a password) came over plain http. */
	public static void assertNoPlainCall(String call) {
		for (String plain : ShopServer.plainCalls()) {
			assertFalse(plain, plain.startsWith(call));
		}
	}

	public static String key() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getString("key", "");
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
	}
}
