/*
 * Central app state tied to one Context. It owns the ZhiyueApi, which asks it for the current user
 * on each request. It also keeps a set of article ids in private shared preferences named zhiyue.
 * The user is stored as JSON text and parsed again on every getUser call. The id set is loaded
 * once, when the model is built, and written back only by saveMyArticleReverse.
 */
package com.dormevio.zhiyue.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class ZhiyueModel {
	public static final String PREFS = "zhiyue";
	public static final String PREFS_USER = "user";
	public static final String CSS_FILE = "article.css";
	static final String PREFS_REVERSE = "article_reverse";

	final Context context;
	final ZhiyueApi api;
	final MyArticleReverseManager myArticleReverseManager;

	public ZhiyueModel(Context context) {
		this.context = context;
		// The api is given this model so that every request can read the current user.
		this.api = new ZhiyueApi(context.getString(R.string.base_url), this);
		this.myArticleReverseManager = new MyArticleReverseManager();
	}

	SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public User getUser() {
		// A missing, blank or unparsable stored value all give null, and isUserAnonymous treats
		// null as signed out.
		String text = prefs().getString(PREFS_USER, null);
		try {
			return StringUtils.isBlank(text) ? null : JsonParser.getValueEx(text, User.class);
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isUserAnonymous() {
		return getUser() == null;
	}

	public ZhiyueApi getApi() {
		return api;
	}

	public MyArticleReverseManager getMyArticleReverseManager() {
		return myArticleReverseManager;
	}

	public int getMaxArticleImageWidth() {
		// Screen width in density-independent pixels, minus 16. For example, 1080 px at density
		// 3.0 gives 360 - 16 = 344. HtmlParserImpl uses the result as the CSS max image width.
		return (int) (context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density) - 16;
	}

	public void genLocalCssFile() throws IOException {
		// The file goes into the app's files directory, which ArticleView uses as its page base
		// URL. It must exist there before pages load, or their article.css link finds nothing.
		FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), CSS_FILE));
		out.write("body{font-size:16px;line-height:1.6;color:#333}img{height:auto}".getBytes("UTF-8"));
		out.close();
	}

	public class MyArticleReverseManager {
		/**
		 * Copies the stored set, because the set that getStringSet returns must not be modified.
		 * Changes stay in memory until saveMyArticleReverse runs.
		 */
		final Set<String> ids = new HashSet<String>(prefs().getStringSet(PREFS_REVERSE, new HashSet<String>()));

		public boolean isArticleReverse(String id) {
			return ids.contains(id);
		}

		public void setArticleReverse(String id) {
			ids.add(id);
		}

		public void resetArticleReverse(String id) {
			ids.remove(id);
		}

		public void saveMyArticleReverse() {
			// Stores a fresh copy of the set and commits synchronously.
			prefs().edit().putStringSet(PREFS_REVERSE, new HashSet<String>(ids)).commit();
		}
	}
}
