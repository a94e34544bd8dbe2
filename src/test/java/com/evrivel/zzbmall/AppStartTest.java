/*
 * Starts the app through Shop.startMain and checks what the first screen holds: an initialised
 * ImageLoader, five tabs, and the home tab hosting a HomeActivity. It then waits for the home data
 * and lays out the whole window at a fixed 1080 by 1920 pixels. The result is written as a PNG
 * under target, and the file's absolute path is printed.
 */
package com.evrivel.zzbmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioGroup;

import com.evrivel.zzbmall.activity.HomeActivity;
import com.evrivel.zzbmall.activity.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** App, then MainActivity, as the launcher starts them. Also the README's start command: it leaves target/screen-main.png. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startShowsTheTabsAndTheHomeScreen() throws Exception {
		MainActivity main = Shop.startMain();
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals(5, ((RadioGroup) main.findViewById(R.id.main_tab_group)).getChildCount());
		assertEquals("home", MainActivity.tabHost.getCurrentTabTag());
		Activity home = main.getLocalActivityManager().getActivity("home");
		assertTrue(home instanceof HomeActivity);
		// Drawing waits for the static mGCList to be set and then for Shop.settle, so the picture
		// shows the loaded home screen and not its empty start.
		Shop.waitUntil(() -> HomeActivity.mGCList != null);
		Shop.settle();

		View screen = main.getWindow().getDecorView();
		// Exact measure specs force this size whatever display is emulated, so the layout matches
		// the bitmap drawn into below.
		screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 1080, 1920);
		Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/screen-main.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen picture: " + file.getAbsolutePath());
	}
}
