/*
 * Static helpers with no shared state: input and connectivity checks, toast display, bitmap
 * cropping and fetching, and removal of the update package that UpdateService writes.
 */
package com.evrivel.zzbmall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.evrivel.zzbmall.App;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

public class Utils {

	/**
	 * null, "", the text "null" (what `x + ""` makes of a null) and empty collections are empty.
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		// Only CharSequence and Collection get a content check; any other non-null object, arrays
		// and maps included, counts as non-empty.
		if (obj instanceof CharSequence) {
			String s = obj.toString();
			return s.length() == 0 || "null".equals(s);
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		return false;
	}

	public static Toast toast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as disconnected.
		return info != null && info.isConnected();
	}

	/** 11位手机号，以1开头 */
	public static boolean isPhone(String phone) {
		// matches needs the whole string to fit: 13800138000 passes, while 1380013800 with ten
		// digits fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 6-20位字母或数字 */
	public static boolean passwordValidate(String password) {
		// Any character outside ASCII letters and digits fails, as does a length under 6 or over
		// 20; abc123 passes and abc fails.
		return password != null && password.matches("[A-Za-z0-9]{6,20}");
	}

	/** 居中裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The shorter side fixes the circle: a 200x100 bitmap gives size 100, left 50 and top 0,
		// so the centred square is cut out.
		int size = Math.min(w, h);
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the circle was already drawn, leaving the corners
		// transparent, so the circle must be drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (w - size) / 2;
		int top = (h - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return out;
	}

	/**
	 * Can block for up to 10 seconds to connect and 10 more per read, so it must not run on the
	 * main thread; decodeStream returns null when the bytes are not an image.
	 */
	public static Bitmap getImage(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** 删除UpdateService下载的安装包 */
	public static void cleanUpdateFile(Context context) {
		// The result of delete is ignored, so a file that is already gone is not an error.
		new File(App.carchPath, "zzbmall.apk").delete();
	}
}
