/*
 * Sets up process-wide state when the application starts. It keeps the Application instance for
 * static access and creates a folder on external storage. It then configures the global image
 * loader with a disk cache inside that folder, and starts the push library with debug output off.
 * initImageLoader must finish before any ImageLoader use, and getInstance returns null until
 * onCreate has run.
 */
package com.evrivel.zzbmall;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class App extends Application {

	/**
	 * Assigned in onCreate, so it is null until the platform creates the application.
	 */
	private static App instance;
	
	public static long currentTimeMillis() {
	    return System.currentTimeMillis();
	}
	
	/**
	 * Built when the class loads; it names the same folder that onCreate creates, which
	 * initImageLoader needs as the parent of its image subfolder.
	 */
	public static String carchPath = Environment.getExternalStorageDirectory().getPath() + "/zzbmall";// 图片缓存文件夹
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		File mTempDir = new File(Environment.getExternalStorageDirectory(), "zzbmall");
		if (!mTempDir.exists()) {
			mTempDir.mkdirs();
		}
		App.initImageLoader(this.getApplicationContext());
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	/**
	 * 初始化图片加载器
	 * @param context
	 */
	public static void initImageLoader(Context context) {

		final ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// NORM_PRIORITY is 5, so loader threads run at 3, below the UI thread.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		//内存中不缓存同一图片的多种尺寸
		config.denyCacheImageMultipleSizesInMemory();
		//缓存名称设置
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		//缓存最大空间
		config.diskCacheSize(10 * 1024 * 1024); // 10 Mb
		config.discCacheFileCount(40);

		File file = new File(carchPath + "/image");
		if (!file.exists())
			file.mkdir();
		//缓存文件夹
		config.discCache(new UnlimitedDiskCache(file));
		// With LIFO, the most recently requested images load first.
		ImageLoaderConfiguration iConfig = config
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(iConfig);
	}
	
	public String getPicPath() {
		return carchPath;
	}
	
	public static App getInstance() {
		return instance;
	}
}
