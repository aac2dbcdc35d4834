package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.article.Article;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OpenPostTest extends ForumTest {
	@Test
	public void opensPostWithHeaderCountsAndFirstPosts() throws Exception {
		open(article("1"), false);
		assertEquals("周末去哪儿喝茶？", text(R.id.article_title_field));
		assertEquals("老王", text(R.id.header_name));
		assertEquals("杭州 西湖区文三路", text(R.id.header_region));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout__group_product).getVisibility());
		assertEquals("1", text(R.id.count_article_like));
		assertEquals("5条回复", text(R.id.text_count_comment));
		waitFor(() -> posts() == 5);
	}

	@Test
	public void emptyContentIsLoadedFromServer() throws Exception {
		Article article = article("1");
		article.setContent("");
		open(article, false);
		waitFor(() -> !activity.getArticle().isContentEmpty());
	}

	@Test
	public void missingAtomShowsError() {
		assertNull(ArticleForumNewActivity.buildIntent(null, " ", null));
		Robolectric.buildActivity(ArticleForumNewActivity.class, new Intent()).create();
		assertEquals("帖子数据错误", ShadowToast.getTextOfLatestToast());
	}
}
