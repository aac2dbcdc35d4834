/*
 * Shared helper for showing avatar images through the global image loader, which ZhiyueApplication
 * initializes.
 */
package com.dormevio.zhiyue.android.conf;

import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageLoaderZhiyue {
	static final ImageLoaderZhiyue instance = new ImageLoaderZhiyue();

	public static ImageLoaderZhiyue getInstance() {
		return instance;
	}

	/**
	 * Builds a new options object on each call. The default avatar shows while loading, on failure
	 * and for an empty URI, and loaded bitmaps are kept in the memory cache.
	 */
	public static DisplayImageOptions getUserAvatarImageOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar).cacheInMemory(true).build();
	}

	public void displayImagePortrait60to60(String url, ImageView view, DisplayImageOptions options) {
		// ImageSize(60, 60) is the target size the loader decodes toward. The two null arguments
		// mean no load or progress callbacks.
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(view), options, new ImageSize(60, 60), null, null);
	}
}
