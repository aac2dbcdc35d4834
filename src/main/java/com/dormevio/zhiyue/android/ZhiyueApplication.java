/*
 * Application subclass that, at startup, builds one ZhiyueModel and one HtmlParserImpl and sets up
 * the global image loader. Activities reach these by casting getApplication() to this class. It
 * also reads the ad settings and the theme from resources.
 */
package com.dormevio.zhiyue.android;

import android.app.Application;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.HtmlParserImpl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ZhiyueApplication extends Application {
	ZhiyueModel zhiyueModel;
	HtmlParserImpl htmlParserImpl;

	@Override
	public void onCreate() {
		super.onCreate();
		zhiyueModel = new ZhiyueModel(this);
		htmlParserImpl = new HtmlParserImpl();
		// The image loader must be initialized before any displayImage call, such as the one in
		// ImageLoaderZhiyue, or that call fails.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public ZhiyueModel getZhiyueModel() {
		return zhiyueModel;
	}

	public HtmlParserImpl getHtmlParserImpl() {
		return htmlParserImpl;
	}

	public int getThemeRes() {
		return getApplicationInfo().theme;
	}

	public boolean showAd() {
		return getResources().getBoolean(R.bool.show_ad);
	}

	public AppParams.AdType getAdType() {
		// valueOf needs the ad_type string to match a constant name exactly: "BAIDU" maps to
		// BAIDU, while "baidu" throws IllegalArgumentException.
		return AppParams.AdType.valueOf(getString(R.string.ad_type));
	}

	public String getAdSlot() {
		return getString(R.string.ad_slot);
	}
}
