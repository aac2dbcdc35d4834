/*
 * Holder for one Article. ArticleActivityView finds it through ZhiyueBundle. getArticleTitle
 * throws if the article is null.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.model.meta.article.Article;

public class CardMetaAtom {
	Article article;

	public CardMetaAtom(Article article) {
		this.article = article;
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public String getArticleTitle() {
		return article.getTitle();
	}
}
