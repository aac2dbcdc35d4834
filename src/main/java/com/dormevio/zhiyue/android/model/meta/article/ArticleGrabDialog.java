/*
 * Shows a single-button alert whose body is the description, a line break and the article title.
 * Call it on the UI thread while the activity is alive.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import android.app.Activity;
import android.app.AlertDialog;

public class ArticleGrabDialog {
	final Activity activity;

	public ArticleGrabDialog(Activity activity) {
		this.activity = activity;
	}

	public void show(String title, String desc, Article article) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(desc + "\n" + article.getTitle()).setPositiveButton("确定", null).show();
	}
}
