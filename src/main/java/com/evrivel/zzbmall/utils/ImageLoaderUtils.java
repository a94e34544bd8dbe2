/*
 * Shows an image from a URL in an ImageView through the Universal Image Loader singleton, caching
 * it in memory and on disk.
 */
package com.evrivel.zzbmall.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtils {

	/** placeholderRes 为0时不显示占位图 */
	public static void downLoadImage(Context context, ImageView imageView, String url, int placeholderRes) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true);
		// One resource serves for loading, for an empty URL and for failure; with 0, none of the
		// three is set.
		if (placeholderRes != 0) {
			builder.showImageOnLoading(placeholderRes)
					.showImageForEmptyUri(placeholderRes)
					.showImageOnFail(placeholderRes);
		}
		// ImageLoader must have been initialised before this call.
		ImageLoader.getInstance().displayImage(url, imageView, builder.build());
	}
}
