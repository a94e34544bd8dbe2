/*
 * Downloads the file named by the start intent's link extra into App.carchPath as zzbmall.apk on a
 * background thread, then posts back to the main thread to open the system package installer on it
 * and stop the service. Utils.cleanUpdateFile deletes the same file, so the two must keep the same
 * directory and name.
 */
package com.evrivel.zzbmall.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evrivel.zzbmall.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本安装包，下载完成后请求系统安装
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String link = intent.getStringExtra("link");
		final File file = new File(App.carchPath, "zzbmall.apk");
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// done is copied into the final downloaded below because the posted Runnable can
				// only capture effectively final locals.
				boolean done = false;
				try {
					InputStream in = new URL(link).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					// done turns true only after both streams have closed, so a failure partway
					// through the copy leaves it false and the installer is never opened.
					done = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				final boolean downloaded = done;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (downloaded) {
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							// NEW_TASK is needed because a Service has no activity task to start
							// the installer in.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
						}
						// stopSelf runs whether or not the download worked, so the service never
						// lingers after one attempt.
						stopSelf();
					}
				});
			}
		}).start();
		// With START_NOT_STICKY the system does not restart the service to resume a download after
		// the process is killed.
		return START_NOT_STICKY;
	}
}
