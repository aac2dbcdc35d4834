/*
 * Turns a server ArticleBvo into a display-ready Article, with the content wrapped as a full HTML
 * page and a client-side start time.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

public class ArticleBuilder {
	public static Article make(ArticleBvo bvo, String summary, HtmlParserImpl parser, int maxImageWidth) {
		// Article extends ArticleBvo, so every server field carries over. clientStartTime starts
		// at 0 until it is set below.
		Article article = JsonParser.convert(bvo, Article.class);
		// Blank content is left as it is instead of being wrapped in an empty page.
		if (!article.isContentEmpty()) {
			article.setContent(parser.toPage(article.getContent(), maxImageWidth));
		}
		// For example, remainSeconds 90 at a current time of 1,000,000 ms gives 1,090,000 ms.
		article.setClientStartTime(System.currentTimeMillis() + article.getRemainSeconds() * 1000);
		return article;
	}
}
