/*
 * POSTs to trade with the article id and close sent as 1 when close is true, else 0, and hands the
 * ArticleBvo the server answers with to the callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;

public class TradeForum {
	final ZhiyueModel zhiyueModel;

	public TradeForum(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void tradeArticle(Article article, boolean close, GenericAsyncTask.Callback<ArticleBvo> callback) {
		GenericAsyncTask.request(zhiyueModel, true, ArticleBvo.class, callback, "trade", "id", article.getId(), "close", close ? 1 : 0);
	}
}
