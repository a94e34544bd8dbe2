/*
 * Stand-in for the shop server that the app calls as http(s)://shop.example, http(s)://store.example
 * and https://mall.example (all calls are /mobile/index.php?act=..&op=..).
 * The real server cannot be reached here, so this small program answers
 * every call the app makes from the plain data file stubs/server/shop-data.json (categories,
 * goods with specs and stocks, stores, brands, home rows, members with addresses, carts and
 * orders to start from, messages, the release) and from what the calls change, kept in memory:
 * members, session keys, verification codes, carts, orders and which messages were read.
 * It also answers every image url it hands out (/img/...) with one placeholder PNG and the
 * update file (/download/...) that op=version links to.
 *
 * HTTP listens on 127.0.0.1:80 and HTTPS (key stubs/server/shop.p12) on 127.0.0.1:443; runs
 * point the host names at this machine with -Djdk.net.hosts.file=stubs/server/hosts and trust
 * the certificate with -Djavax.net.ssl.trustStore=stubs/server/trust.p12.
 * The data file is read from stubs/server (relative to the working directory) or from the
 * folder named by the system property shopstub.dir. It is read by the first start() only:
 * stop() and start() again keep the state (members, keys, codes, carts, orders, read marks).
 * A verification code is "sent" by printing it; tests read it with code(phone) and may change
 * the release's version with setVersion(versionId); plainCalls() lists the calls that came over
 * plain http; answerPage(html) makes the calls answer a page that is not JSON.
 */
package shopstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {

	private static final Object LOCK = new Object();
	private static final char[] STORE_PASSWORD = "changeit".toCharArray();

	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService pool;

	// what the data file gives
	private static JSONObject data;
	private static int pageSize;
	private static String imgBase;
	private static String versionId;
	private static byte[] png;
	private static byte[] updateFile;
	private static final Map<String, JSONObject> categories = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, JSONObject> stores = new HashMap<String, JSONObject>();
	private static final Map<String, JSONObject> goods = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, JSONObject> specs = new HashMap<String, JSONObject>();

	// what the calls change
	private static final List<JSONObject> members = new ArrayList<JSONObject>();
	private static final Map<String, JSONObject> keys = new HashMap<String, JSONObject>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final List<CartLine> carts = new ArrayList<CartLine>();
	private static final List<Order> orders = new ArrayList<Order>();
	private static final Set<String> readMarks = new HashSet<String>();
	private static final List<String> plainCalls = new ArrayList<String>();
	private static String page;
	private static int lastCartId;
	private static int lastMemberId;
	private static int lastPaySn;
	private static final Random random = new Random();

	private static class CartLine {
		int cartId;
		JSONObject member;
		JSONObject spec;
		int num;
		int click;
	}

	private static class Order {
		JSONObject member;
		String state;
		String paySn;
		String amount;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("商城替身已启动: http://shop.example https://store.example");
		Thread.currentThread().join();
	}

	public static synchronized void start() {
		if (http != null) {
			return;
		}
		try {
			String dir = System.getProperty("shopstub.dir", "stubs/server");
			synchronized (LOCK) {
				if (data == null) {
					load(dir);
				}
			}
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(Paths.get(dir, "shop.p12").toFile());
			keyStore.load(in, STORE_PASSWORD);
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, STORE_PASSWORD);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);

			pool = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "shopstub");
					t.setDaemon(true);
					return t;
				}
			});
			HttpHandler handler = new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			};
			// binds where the hosts setting points the shop's names (127.0.0.1 in stubs/server/hosts)
			InetAddress host = InetAddress.getByName("shop.example");
			http = HttpServer.create(new InetSocketAddress(host, 80), 50);
			http.createContext("/", handler);
			http.setExecutor(pool);
			https = HttpsServer.create(new InetSocketAddress(host, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", handler);
			https.setExecutor(pool);
			http.start();
			https.start();
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("商城替身无法启动", e);
		}
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
		}
		if (https != null) {
			https.stop(0);
		}
		if (pool != null) {
			pool.shutdownNow();
		}
		http = null;
		https = null;
		pool = null;
	}

	/** The last verification code made for this phone (tests only). */
	public static String code(String phone) {
		synchronized (LOCK) {
			return codes.get(phone);
		}
	}

	/** The act/op of each /mobile call that came over plain http (tests only). */
	public static List<String> plainCalls() {
		synchronized (LOCK) {
			return new ArrayList<String>(plainCalls);
		}
	}

	/** Makes every /mobile call answer this page, not JSON, as a server under maintenance does; null ends it (tests only). */
	public static void answerPage(String html) {
		synchronized (LOCK) {
			page = html;
		}
	}

	/** Sets the version op=version answers (tests only). */
	public static void setVersion(String version) {
		synchronized (LOCK) {
			versionId = version;
		}
	}

	// ---------------------------------------------------------------- data

	private static void load(String dir) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dir, "shop-data.json")), "UTF-8"));
		pageSize = data.getIntValue("page_size");
		imgBase = data.getString("img_base");
		if (versionId == null) {
			versionId = data.getJSONObject("release").getString("version_id");
		}
		for (Object o : data.getJSONArray("categories")) {
			JSONObject c = (JSONObject) o;
			categories.put(c.getString("id"), c);
		}
		for (Object o : data.getJSONArray("stores")) {
			JSONObject s = (JSONObject) o;
			stores.put(s.getString("store_id"), s);
		}
		for (Object o : data.getJSONArray("goods")) {
			JSONObject g = (JSONObject) o;
			BigDecimal low = null;
			int storage = 0;
			JSONArray list = new JSONArray();
			for (Object row : g.getJSONArray("specs")) {
				JSONArray r = (JSONArray) row;
				JSONObject spec = new JSONObject(true);
				spec.put("spec_id", r.getString(0));
				spec.put("spec_1", r.getString(1));
				spec.put("spec_2", r.getString(2));
				spec.put("price", r.getString(3));
				spec.put("stock", r.getIntValue(4));
				spec.put("goods", g);
				specs.put(r.getString(0), spec);
				list.add(spec);
				BigDecimal price = new BigDecimal(r.getString(3));
				if (low == null || price.compareTo(low) < 0) {
					low = price;
				}
				storage += r.getIntValue(4);
			}
			g.put("spec_list", list);
			g.put("goods_price", money(low));
			g.put("goods_storage", storage);
			goods.put(g.getString("goods_id"), g);
		}
		for (Object o : data.getJSONArray("members")) {
			JSONObject m = (JSONObject) o;
			members.add(m);
			lastMemberId = Math.max(lastMemberId, m.getIntValue("member_id"));
			for (Object row : m.getJSONArray("cart")) {
				JSONArray r = (JSONArray) row;
				CartLine line = new CartLine();
				line.cartId = ++lastCartId;
				line.member = m;
				line.spec = specs.get(r.getString(0));
				line.num = r.getIntValue(1);
				line.click = r.getIntValue(2);
				carts.add(line);
			}
			for (Object state : m.getJSONArray("orders")) {
				Order order = new Order();
				order.member = m;
				order.state = (String) state;
				order.paySn = String.valueOf(8800000000L + ++lastPaySn);
				order.amount = "0.00";
				orders.add(order);
			}
		}
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, 0xF25E8A);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		png = out.toByteArray();
		StringBuilder file = new StringBuilder();
		while (file.length() < 4096) {
			file.append("shop update file ").append(versionId).append('\n');
		}
		updateFile = file.toString().getBytes("UTF-8");
	}

	// ---------------------------------------------------------------- http

	private static void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			String type;
			int status = 200;
			if (path.startsWith("/img/")) {
				body = png;
				type = "image/png";
			} else if (path.startsWith("/download/")) {
				body = updateFile;
				type = "application/vnd.android.package-archive";
			} else if (path.equals("/mobile/index.php")) {
				Map<String, String> params = new HashMap<String, String>();
				readParams(exchange.getRequestURI().getRawQuery(), params);
				if ("POST".equals(exchange.getRequestMethod())) {
					readParams(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
				}
				synchronized (LOCK) {
					if (!(exchange instanceof HttpsExchange)) {
						plainCalls.add(params.get("act") + "/" + params.get("op"));
					}
					if (page != null) {
						body = page.getBytes("UTF-8");
						type = "text/html;charset=utf-8";
					} else {
						body = JSON.toJSONString(answer(params)).getBytes("UTF-8");
						type = "application/json;charset=utf-8";
					}
				}
			} else {
				body = "404".getBytes("UTF-8");
				type = "text/plain";
				status = 404;
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void readParams(String text, Map<String, String> params) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} else if (!pair.isEmpty()) {
				params.put(URLDecoder.decode(pair, "UTF-8"), "");
			}
		}
	}

	private static JSONObject answer(Map<String, String> p) {
		String act = str(p.get("act"));
		String op = str(p.get("op"));
		if (act.equals("index")) {
			return op.equals("version") ? version() : home();
		}
		if (act.equals("goods_class")) {
			return goodsClass();
		}
		if (act.equals("goods") && op.equals("goods_list")) {
			return goodsList(p);
		}
		if (act.equals("goods") && op.equals("goods_detail")) {
			return goodsDetail(p);
		}
		if (act.equals("login")) {
			if (op.equals("verify")) {
				return verify(p);
			}
			if (op.equals("register")) {
				return register(p);
			}
			if ("2".equals(p.get("type"))) {
				return resetPassword(p);
			}
			return login(p);
		}
		if (act.equals("member_cart") || act.equals("member_index") || act.equals("member_buy") || act.equals("mobile_message")) {
			JSONObject member = keys.get(str(p.get("key")));
			if (member == null) {
				return obj("code", -1, "message", "请登录");
			}
			if (act.equals("member_index")) {
				return memberIndex(member);
			}
			if (act.equals("mobile_message")) {
				if (op.equals("public_message")) {
					return messageList(member, "public");
				}
				if (op.equals("order_message")) {
					return messageList(member, "order");
				}
				return messageCenter(member);
			}
			if (op.equals("cart_list")) {
				return cartList(member);
			}
			if (op.equals("cart_click")) {
				return cartClick(member, p);
			}
			if (op.equals("cart_edit_quantity")) {
				return cartEditQuantity(member, p);
			}
			if (op.equals("cart_del")) {
				return cartDel(member, p);
			}
			if (op.equals("cart_add")) {
				return cartAdd(member, p);
			}
			if (op.equals("buy_step1")) {
				return buyStep1(member, p);
			}
			if (op.equals("buy_step2")) {
				return buyStep2(member, p);
			}
		}
		return obj("code", 0, "message", "请求的接口不存在");
	}

	// ---------------------------------------------------------------- shop

	private static JSONObject version() {
		JSONObject release = data.getJSONObject("release");
		return obj("code", 1, "data", obj("version_id", versionId,
				"link", "https://shop.example/download/" + release.getString("file"),
				"update_content", release.getString("update_content")));
	}

	private static JSONObject home() {
		JSONArray gcList = new JSONArray();
		for (JSONObject c : categories.values()) {
			if (c.getString("parent").equals("0")) {
				gcList.add(obj("gc_id", c.getString("id"), "gc_name", c.getString("name")));
			}
		}
		JSONArray homeList = new JSONArray();
		for (Object o : data.getJSONArray("home")) {
			JSONObject row = (JSONObject) o;
			JSONArray images = new JSONArray();
			for (Object name : row.getJSONArray("images")) {
				images.add(img((String) name));
			}
			homeList.add(obj("gc_id", row.getString("gc_id"), "title", row.getString("title"),
					"logo", img(row.getString("logo")), "left_time", leftTime(row.getString("end_date")),
					"img_list", images));
		}
		JSONArray brandList = new JSONArray();
		for (Object o : data.getJSONArray("brands")) {
			JSONObject b = (JSONObject) o;
			brandList.add(obj("brand_id", b.getString("brand_id"), "brand_name", b.getString("brand_name"),
					"banner_pic", img(b.getString("banner_pic"))));
		}
		return obj("code", 1, "gc_list", gcList, "home_list", homeList, "brand_list", brandList);
	}

	private static String leftTime(String endDate) {
		if (str(endDate).isEmpty()) {
			return "";
		}
		try {
			long end = new SimpleDateFormat("yyyy-MM-dd").parse(endDate).getTime() + 24L * 3600 * 1000;
			long days = (end - new Date().getTime()) / (24L * 3600 * 1000);
			return days > 0 ? "剩余" + days + "天" : "已结束";
		} catch (java.text.ParseException e) {
			return "";
		}
	}

	private static JSONObject goodsClass() {
		JSONArray tops = new JSONArray();
		for (JSONObject top : categories.values()) {
			if (!top.getString("parent").equals("0")) {
				continue;
			}
			JSONArray seconds = new JSONArray();
			for (JSONObject second : children(top)) {
				JSONArray leaves = new JSONArray();
				for (JSONObject leaf : children(second)) {
					leaves.add(obj("cate_id", leaf.getString("id"), "cate_name", leaf.getString("name"),
							"image", img(leaf.getString("image")), "url", str(leaf.getString("url"))));
				}
				seconds.add(obj("cate_id", second.getString("id"), "cate_name", second.getString("name"), "child", leaves));
			}
			tops.add(obj("cate_id", top.getString("id"), "cate_name", top.getString("name"),
					"image", img(top.getString("image")), "chilid", seconds));
		}
		return obj("code", 1, "data", tops);
	}

	private static List<JSONObject> children(JSONObject parent) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : categories.values()) {
			if (c.getString("parent").equals(parent.getString("id"))) {
				list.add(c);
			}
		}
		return list;
	}

	/** Whether category id is the category gcId or lies under it. */
	private static boolean isUnder(String id, String gcId) {
		while (id != null && !id.equals("0")) {
			if (id.equals(gcId)) {
				return true;
			}
			JSONObject c = categories.get(id);
			id = c == null ? null : c.getString("parent");
		}
		return false;
	}

	private static JSONObject goodsList(Map<String, String> p) {
		String gcId = p.get("gc_id");
		String brandId = p.get("brand_id");
		String keyword = p.get("keyword");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : goods.values()) {
			if (gcId != null && !isUnder(g.getString("gc_id"), gcId)) {
				continue;
			}
			if (brandId != null && !brandId.equals(g.getString("brand_id"))) {
				continue;
			}
			if (keyword != null && !g.getString("goods_name").toLowerCase().contains(keyword.trim().toLowerCase())) {
				continue;
			}
			found.add(g);
		}
		final String sortKey = str(p.get("key"));
		final boolean descending = "2".equals(p.get("order"));
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = 0;
				if (sortKey.equals("2")) {
					c = new BigDecimal(a.getString("goods_price")).compareTo(new BigDecimal(b.getString("goods_price")));
				} else if (sortKey.equals("6")) {
					c = Integer.compare(a.getIntValue("virtual_sales"), b.getIntValue("virtual_sales"));
				}
				if (c != 0) {
					return descending ? -c : c;
				}
				return Integer.compare(a.getIntValue("goods_id"), b.getIntValue("goods_id"));
			}
		});
		int page = Math.max(1, toInt(p.get("curpage"), 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++) {
			JSONObject g = found.get(i);
			list.add(obj("goods_id", g.getString("goods_id"), "goods_name", g.getString("goods_name"),
					"goods_price", g.getString("goods_price"), "goods_marketprice", g.getString("goods_marketprice"),
					"goods_discount", discount(g), "goods_image", img(g.getJSONArray("images").getString(0)),
					"virtual_sales", g.getString("virtual_sales")));
		}
		int pageCount = (found.size() + pageSize - 1) / pageSize;
		return obj("code", 1, "error", false, "goods_list", list, "condition", obj("page_count", pageCount));
	}

	/** The price as tenths of the market price ("8.5" for 85 %), empty without a higher market price. */
	private static String discount(JSONObject g) {
		String market = str(g.getString("goods_marketprice"));
		if (market.isEmpty()) {
			return "";
		}
		BigDecimal price = new BigDecimal(g.getString("goods_price"));
		BigDecimal marketPrice = new BigDecimal(market);
		if (price.compareTo(marketPrice) >= 0) {
			return "";
		}
		return price.multiply(BigDecimal.TEN).divide(marketPrice, 1, RoundingMode.HALF_UP).toPlainString();
	}

	private static JSONObject goodsDetail(Map<String, String> p) {
		String id = str(p.get("goods_id"));
		JSONObject g = goods.get(id);
		if (g == null && specs.containsKey(id)) {
			g = specs.get(id).getJSONObject("goods");
		}
		if (g == null) {
			return obj("code", 0, "message", "商品不存在或已下架");
		}
		JSONArray images = new JSONArray();
		for (Object name : g.getJSONArray("images")) {
			images.add(obj("orgin_url", img((String) name)));
		}
		JSONArray specList = new JSONArray();
		for (Object o : g.getJSONArray("spec_list")) {
			JSONObject s = (JSONObject) o;
			specList.add(obj("spec_id", s.getString("spec_id"), "spec_1", s.getString("spec_1"),
					"spec_2", s.getString("spec_2"), "price", s.getString("price"), "stock", s.getString("stock")));
		}
		return obj("code", 1, "goods_info", obj("goods_id", g.getString("goods_id"), "goods_name", g.getString("goods_name"),
				"goods_price", g.getString("goods_price"), "goods_storage", g.getString("goods_storage"),
				"goods_image", img(g.getJSONArray("images").getString(0)),
				"spec_name_1", g.getString("spec_name_1"), "spec_name_2", g.getString("spec_name_2"),
				"image_list", images, "spec_list", specList));
	}

	// ---------------------------------------------------------------- members

	private static JSONObject memberByPhone(String phone) {
		for (JSONObject m : members) {
			if (m.getString("phone").equals(phone)) {
				return m;
			}
		}
		return null;
	}

	private static JSONObject loggedIn(JSONObject member, String message) {
		String key = UUID.randomUUID().toString().replace("-", "");
		keys.put(key, member);
		return obj("code", 1, "message", message, "username", member.getString("phone"), "key", key,
				"member_nickname", member.getString("member_nickname"));
	}

	private static JSONObject verify(Map<String, String> p) {
		String phone = str(p.get("phone"));
		boolean known = memberByPhone(phone) != null;
		if ("2".equals(p.get("type")) && !known) {
			return obj("code", 0, "message", "该手机号未注册");
		}
		if (!"2".equals(p.get("type")) && known) {
			return obj("code", 0, "message", "该手机号已注册，请直接登录");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[shopstub] 验证码 " + phone + ": " + code);
		return obj("code", 1, "message", "验证码已发送");
	}

	private static boolean codeMatches(String phone, String verify) {
		String code = codes.get(phone);
		if (code == null || !code.equals(verify)) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private static JSONObject register(Map<String, String> p) {
		String phone = str(p.get("member_phone"));
		if (memberByPhone(phone) != null) {
			return obj("code", 0, "message", "该手机号已注册，请直接登录");
		}
		if (!codeMatches(phone, p.get("verify"))) {
			return obj("code", 0, "message", "验证码错误");
		}
		JSONObject m = obj("member_id", String.valueOf(++lastMemberId), "phone", phone, "password", str(p.get("password")),
				"member_nickname", phone, "member_avatar", "", "layer_name", "普通会员",
				"member_fans_count", 0, "available_predeposit", "0.00",
				"fans_res", obj("in_come", "0.00", "in_count", "0"),
				"mroeList", obj("costs", "0.00", "count", "0", "income", "0.00"),
				"coupon", obj("used", "0", "available", "0"),
				"refund", obj("return", "0", "goods", "0"),
				"addresses", new JSONArray());
		members.add(m);
		return loggedIn(m, "注册成功");
	}

	private static JSONObject resetPassword(Map<String, String> p) {
		String phone = str(p.get("phone"));
		JSONObject m = memberByPhone(phone);
		if (m == null) {
			return obj("code", 0, "message", "该手机号未注册");
		}
		if (!codeMatches(phone, p.get("verify"))) {
			return obj("code", 0, "message", "验证码错误");
		}
		m.put("password", str(p.get("password")));
		return loggedIn(m, "密码修改成功");
	}

	private static JSONObject login(Map<String, String> p) {
		JSONObject m = memberByPhone(str(p.get("username")));
		if (m == null) {
			return obj("code", 0, "message", "该手机号未注册");
		}
		if (!m.getString("password").equals(p.get("password"))) {
			return obj("code", 0, "message", "密码错误");
		}
		return loggedIn(m, "登录成功");
	}

	private static JSONObject memberIndex(JSONObject m) {
		int pay = 0;
		int send = 0;
		int delivery = 0;
		for (Order order : orders) {
			if (order.member == m) {
				pay += order.state.equals("state_new") ? 1 : 0;
				send += order.state.equals("state_pay") ? 1 : 0;
				delivery += order.state.equals("state_send") ? 1 : 0;
			}
		}
		return obj("code", 1, "message", "", "layer_name", m.getString("layer_name"),
				"order", obj("pay", pay, "send", send, "delivery", delivery),
				"member_info", obj("member_fans_count", m.getIntValue("member_fans_count"),
						"available_predeposit", m.getString("available_predeposit"),
						"member_avatar", img(m.getString("member_avatar")),
						"member_nickname", m.getString("member_nickname"), "member_id", m.getString("member_id")),
				"fans_res", m.getJSONObject("fans_res"), "mroeList", m.getJSONObject("mroeList"),
				"coupon", m.getJSONObject("coupon"), "refund", m.getJSONObject("refund"));
	}

	// ---------------------------------------------------------------- cart and orders

	private static List<CartLine> cartOf(JSONObject m) {
		List<CartLine> list = new ArrayList<CartLine>();
		for (CartLine line : carts) {
			if (line.member == m) {
				list.add(line);
			}
		}
		return list;
	}

	private static CartLine line(JSONObject m, String cartId) {
		for (CartLine line : cartOf(m)) {
			if (String.valueOf(line.cartId).equals(cartId)) {
				return line;
			}
		}
		return null;
	}

	private static BigDecimal lineSum(CartLine line, int num) {
		return new BigDecimal(line.spec.getString("price")).multiply(new BigDecimal(num));
	}

	private static String chosenSum(JSONObject m) {
		BigDecimal sum = BigDecimal.ZERO;
		for (CartLine line : cartOf(m)) {
			if (line.click == 1) {
				sum = sum.add(lineSum(line, line.num));
			}
		}
		return money(sum);
	}

	private static String lineName(JSONObject spec) {
		return (spec.getJSONObject("goods").getString("goods_name") + " " + spec.getString("spec_1") + " "
				+ spec.getString("spec_2")).trim();
	}

	private static JSONObject store(CartLine line) {
		return stores.get(line.spec.getJSONObject("goods").getString("store_id"));
	}

	/** The lines grouped by store, stores in the order of their first line. */
	private static Map<JSONObject, List<CartLine>> byStore(List<CartLine> lines) {
		Map<JSONObject, List<CartLine>> groups = new LinkedHashMap<JSONObject, List<CartLine>>();
		for (CartLine line : lines) {
			List<CartLine> group = groups.get(store(line));
			if (group == null) {
				group = new ArrayList<CartLine>();
				groups.put(store(line), group);
			}
			group.add(line);
		}
		return groups;
	}

	private static JSONObject cartList(JSONObject m) {
		List<CartLine> lines = cartOf(m);
		JSONArray cartList = new JSONArray();
		int chosen = 0;
		for (Map.Entry<JSONObject, List<CartLine>> group : byStore(lines).entrySet()) {
			JSONArray storeLines = new JSONArray();
			for (CartLine line : group.getValue()) {
				JSONObject g = line.spec.getJSONObject("goods");
				storeLines.add(obj("cart_id", String.valueOf(line.cartId), "buyer_id", m.getString("member_id"),
						"store_id", group.getKey().getString("store_id"), "store_name", group.getKey().getString("store_name"),
						"goods_id", line.spec.getString("spec_id"), "goods_name", lineName(line.spec),
						"goods_price", line.spec.getString("price"), "goods_num", String.valueOf(line.num),
						"goods_image", img(g.getJSONArray("images").getString(0)),
						"goods_sum", money(lineSum(line, line.num)), "click", line.click));
				chosen += line.click;
			}
			cartList.add(storeLines);
		}
		int checkall = !lines.isEmpty() && chosen == lines.size() ? 1 : 0;
		return obj("code", 1, "message", "", "cart_list", cartList, "sum", chosenSum(m), "checkall", checkall);
	}

	private static JSONObject cartClick(JSONObject m, Map<String, String> p) {
		String type = str(p.get("type"));
		if (type.equals("1")) {
			CartLine line = line(m, p.get("cart_id"));
			if (line == null) {
				return obj("code", 0, "message", "购物车中没有该商品");
			}
			line.click = 1 - line.click;
		} else if (type.equals("2") || type.equals("3")) {
			for (CartLine line : cartOf(m)) {
				line.click = type.equals("2") ? 1 : 0;
			}
		} else {
			return obj("code", 0, "message", "参数错误");
		}
		return obj("code", 1, "message", "操作成功", "sum", chosenSum(m));
	}

	private static JSONObject cartEditQuantity(JSONObject m, Map<String, String> p) {
		CartLine line = line(m, p.get("cart_id"));
		if (line == null) {
			return obj("code", 0, "message", "购物车中没有该商品");
		}
		int quantity = toInt(p.get("quantity"), 0);
		if (quantity < 1) {
			return obj("code", 0, "message", "购买数量不能少于1件");
		}
		int stock = line.spec.getIntValue("stock");
		if (quantity > stock) {
			return obj("code", 0, "message", "库存不足，最多可购买" + stock + "件");
		}
		line.num = quantity;
		line.click = 1;
		return obj("code", 1, "message", "修改成功", "sum", chosenSum(m), "quantity", String.valueOf(quantity));
	}

	private static JSONObject cartDel(JSONObject m, Map<String, String> p) {
		CartLine line = line(m, p.get("cart_id"));
		if (line == null) {
			return obj("code", 0, "message", "购物车中没有该商品");
		}
		carts.remove(line);
		return obj("code", 1, "message", "删除成功", "sum", chosenSum(m));
	}

	private static JSONObject cartAdd(JSONObject m, Map<String, String> p) {
		JSONObject spec = specs.get(str(p.get("goods_id")));
		if (spec == null) {
			return obj("status", 0, "message", "商品不存在或已下架");
		}
		int quantity = toInt(p.get("quantity"), 0);
		if (quantity < 1) {
			return obj("status", 0, "message", "购买数量不能少于1件");
		}
		CartLine line = null;
		for (CartLine l : cartOf(m)) {
			if (l.spec == spec) {
				line = l;
			}
		}
		int had = line == null ? 0 : line.num;
		int stock = spec.getIntValue("stock");
		if (had + quantity > stock) {
			return obj("status", 0, "message", "库存不足，最多还可加入" + Math.max(0, stock - had) + "件");
		}
		if (line == null) {
			line = new CartLine();
			line.cartId = ++lastCartId;
			line.member = m;
			line.spec = spec;
			carts.add(line);
		}
		line.num = had + quantity;
		line.click = 1;
		int pieces = 0;
		for (CartLine l : cartOf(m)) {
			pieces += l.num;
		}
		return obj("status", 1, "message", "加入购物车成功", "data", obj("quantity", pieces));
	}

	/** The chosen lines of "cart_id|num,..." with their numbers, or null when one is not in the cart. */
	private static Map<CartLine, Integer> chosenLines(JSONObject m, String cartIds) {
		Map<CartLine, Integer> chosen = new LinkedHashMap<CartLine, Integer>();
		for (String item : str(cartIds).split(",")) {
			String[] parts = item.split("\\|");
			CartLine line = line(m, parts[0].trim());
			if (line == null) {
				return null;
			}
			chosen.put(line, parts.length > 1 ? toInt(parts[1], line.num) : line.num);
		}
		return chosen;
	}

	private static JSONObject buyStep1(JSONObject m, Map<String, String> p) {
		Map<CartLine, Integer> chosen = chosenLines(m, p.get("cart_id"));
		if (chosen == null) {
			return obj("code", 0, "message", "购物车中没有该商品");
		}
		JSONArray storeCartList = new JSONArray();
		BigDecimal amount = BigDecimal.ZERO;
		for (Map.Entry<JSONObject, List<CartLine>> group : byStore(new ArrayList<CartLine>(chosen.keySet())).entrySet()) {
			BigDecimal total = BigDecimal.ZERO;
			JSONArray goodsList = new JSONArray();
			for (CartLine line : group.getValue()) {
				int num = chosen.get(line);
				total = total.add(lineSum(line, num));
				goodsList.add(obj("goods_name", lineName(line.spec), "goods_price", line.spec.getString("price"),
						"goods_num", String.valueOf(num),
						"goods_image_url", img(line.spec.getJSONObject("goods").getJSONArray("images").getString(0))));
			}
			String freight = group.getKey().getString("freight");
			amount = amount.add(total).add(new BigDecimal(freight));
			storeCartList.add(obj("store_name", group.getKey().getString("store_name"), "freight", freight,
					"store_goods_total", money(total), "goods_list", goodsList));
		}
		JSONArray addresses = m.getJSONArray("addresses");
		JSONObject address = addresses.isEmpty() ? null : addresses.getJSONObject(0); // none: no address_info
		return obj("code", 1, "message", "", "address_info", address, "store_cart_list", storeCartList,
				"order_amount", money(amount));
	}

	private static JSONObject buyStep2(JSONObject m, Map<String, String> p) {
		JSONObject step1 = buyStep1(m, p);
		if (step1.getIntValue("code") != 1) {
			return step1;
		}
		boolean known = false;
		for (Object o : m.getJSONArray("addresses")) {
			known |= ((JSONObject) o).getString("address_id").equals(p.get("address_id"));
		}
		if (!known) {
			return obj("code", 0, "message", "请选择收货地址");
		}
		Order order = new Order();
		order.member = m;
		order.state = "state_new";
		order.paySn = String.valueOf(8800000000L + ++lastPaySn);
		order.amount = step1.getString("order_amount");
		orders.add(order);
		carts.removeAll(chosenLines(m, p.get("cart_id")).keySet());
		return obj("code", 1, "message", "下单成功", "pay_sn", order.paySn, "order_amount", order.amount);
	}

	// ---------------------------------------------------------------- messages

	/** The member's messages of this kind ("public" or "order"), newest first; "index" is the place in the data file. */
	private static List<JSONObject> messages(JSONObject m, String kind) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("messages");
		for (int i = 0; i < all.size(); i++) {
			JSONObject msg = all.getJSONObject(i);
			if (msg.getString("kind").equals(kind)
					&& (kind.equals("public") || msg.getString("member_id").equals(m.getString("member_id")))) {
				JSONObject out = obj("is_read", readMarks.contains(m.getString("member_id") + ":" + i) ? 1 : 0,
						"title", msg.getString("title"), "cover", img(msg.getString("cover")),
						"content", msg.getString("content"), "type", msg.getIntValue("type"),
						"link", msg.getString("link"), "add_time", msg.getString("add_time"));
				out.put("index", i);
				list.add(out);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("add_time").compareTo(a.getString("add_time"));
			}
		});
		return list;
	}

	private static JSONObject messageCenter(JSONObject m) {
		JSONObject answer = obj("code", 1, "message", "");
		int any = 0;
		for (String kind : new String[] {"public", "order"}) {
			List<JSONObject> list = messages(m, kind);
			int unread = 0;
			for (JSONObject msg : list) {
				unread += 1 - msg.getIntValue("is_read");
			}
			Object newest = new JSONArray();
			if (!list.isEmpty()) {
				JSONObject first = list.get(0);
				first.remove("index");
				first.put("pic", first.getString("cover"));
				newest = first;
			}
			answer.put(kind, obj("count", unread, "new_message", newest));
			any += list.size();
		}
		answer.put("has_message", any > 0 ? 1 : 0);
		return answer;
	}

	private static JSONObject messageList(JSONObject m, String kind) {
		JSONArray list = new JSONArray();
		for (JSONObject msg : messages(m, kind)) {
			readMarks.add(m.getString("member_id") + ":" + msg.remove("index"));
			list.add(msg);
		}
		return obj("code", 1, "message", "", "data", list);
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject obj(Object... keyValues) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < keyValues.length; i += 2) {
			o.put((String) keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	private static String img(String name) {
		return str(name).isEmpty() ? "" : imgBase + name + ".png";
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static int toInt(String s, int otherwise) {
		try {
			return Integer.parseInt(str(s).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
