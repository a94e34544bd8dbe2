// Stand-in for the xUtils library's HttpUtils: real HTTP over java.net off the main thread, answers on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request through java.net on a pooled background thread, retrying failed attempts
 * except timeouts, and caches GET bodies by URL until the configured expiry. onStart runs on the
 * caller's thread, and onSuccess or onFailure is then posted to the main looper.
 */
public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	// GET answers by url: {text, time it expires}
	private static final Map<String, Object[]> GET_CACHE = new ConcurrentHashMap<String, Object[]>();

	private long cacheExpiry = 60 * 1000;
	private int timeout = 15 * 1000;
	private int retryCount = 3;

	public void configCurrentHttpCacheExpiry(long ms) {
		cacheExpiry = ms;
	}

	public void configTimeout(int ms) {
		timeout = ms;
	}

	public void configRequestRetryCount(int count) {
		retryCount = count;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing in this stub, whereas xUtils' send returns an HttpHandler that the caller
	 * can use to cancel the request.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final long expiry = cacheExpiry;
		final int timeoutMs = timeout;
		final int retries = retryCount;
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String text = null;
				HttpException error = null;
				try {
					text = fetch(method, url, params, expiry, timeoutMs, retries);
				} catch (HttpException e) {
					error = e;
				}
				final String result = text;
				final HttpException failure = error;
				main.post(new Runnable() {
					@Override
					@SuppressWarnings("unchecked")
					public void run() {
						if (failure == null) {
							callBack.onSuccess(new ResponseInfo<T>((T) result));
						} else {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		});
	}

	private static String fetch(HttpMethod method, String url, RequestParams params, long expiry, int timeoutMs,
			int retries) throws HttpException {
		if (method == HttpMethod.GET) {
			Object[] cached = GET_CACHE.get(url);
			if (cached != null && System.currentTimeMillis() < (Long) cached[1]) {
				return (String) cached[0];
			}
		}
		IOException last = null;
		for (int i = 0; i <= retries; i++) {
			try {
				String text = request(method, url, params, timeoutMs);
				if (method == HttpMethod.GET && expiry > 0) {
					GET_CACHE.put(url, new Object[] { text, System.currentTimeMillis() + expiry });
				}
				return text;
			} catch (InterruptedIOException e) {
				// timed out: the server may have handled it, so it is not sent again
				last = e;
				break;
			} catch (IOException e) {
				last = e;
			}
		}
		throw new HttpException(String.valueOf(last), last);
	}

	// what a URI refuses (a space, a Chinese keyword...) is sent percent-encoded as UTF-8
	private static URL toUrl(String url) throws IOException {
		StringBuilder s = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			int c = b & 0xff;
			if (c > ' ' && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				s.append((char) c);
			} else {
				s.append(String.format("%%%02X", c));
			}
		}
		return new URL(s.toString());
	}

	private static String request(HttpMethod method, String url, RequestParams params, int timeoutMs)
			throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) toUrl(url).openConnection();
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(timeoutMs);
		conn.setRequestMethod(method.name());
		if (params != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(params.formBody().getBytes("UTF-8"));
			}
		}
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new HttpException(code + " " + conn.getResponseMessage(), null);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
		}
		return bytes.toString("UTF-8");
	}
}
