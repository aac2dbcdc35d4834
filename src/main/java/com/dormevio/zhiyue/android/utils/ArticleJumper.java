/*
 * Loads an article off the main thread. It asks the api for an ArticleBvo by id and order, builds
 * an Article with ArticleBuilder, and delivers it through GenericAsyncTask to the caller's
 * callback.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

public class ArticleJumper {
	final ZhiyueApplication application;

	/**
	 * The activity's Application must be a ZhiyueApplication, or this cast throws
	 * ClassCastException.
	 */
	public ArticleJumper(Activity activity) {
		this.application = (ZhiyueApplication) activity.getApplication();
	}

	public ArticleJumper(Activity activity, boolean needAd) {
		this(activity);
	}

	public void loadGrabArticle(String id, GenericAsyncTask.Callback<Article> callback) {
		// Grab articles are always requested with order 1.
		loadArticleContent(id, true, 1, callback);
	}

	/**
	 * id and order are final because the anonymous task reads them later, on its background step.
	 */
	public void loadArticleContent(final String id, boolean withComments, final int order, GenericAsyncTask.Callback<Article> callback) {
		new GenericAsyncTask<Article>(callback) {
			@Override
			protected void query(Result result) throws Exception {
				// Runs in the task's query step. Exceptions from the request, from a nonzero reply
				// code or from parsing propagate to GenericAsyncTask and are not caught here.
				ArticleBvo bvo = application.getZhiyueModel().getApi().get(ArticleBvo.class, "article", "id", id, "order", order);
				// No summary is passed. The image width cap comes from the model's screen-based
				// value.
				result.data = ArticleBuilder.make(bvo, null, application.getHtmlParserImpl(), application.getZhiyueModel().getMaxArticleImageWidth());
			}
		}.execute();
	}
}
