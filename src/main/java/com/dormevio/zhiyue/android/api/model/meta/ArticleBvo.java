/*
 * Article data as the server sends it. JsonParser fills the fields by name, and ArticleBuilder
 * converts them into an Article. The fields are protected so the Article subclass can expose them.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;

import java.util.List;

public class ArticleBvo {
	protected String id;
	protected String itemId;
	protected String title;
	protected String prefix;
	protected String content;
	protected String url;
	protected String contact;
	protected int cat;
	protected long articleTime;
	protected int closed;
	protected int pin;
	protected List<String> images;
	protected UserInfo creator;
	protected ArticleStat stat;
	protected UserStat userStat;
	protected List<ArticleComment> cmts;
	protected int status;
	/**
	 * ArticleBuilder turns this into a client clock time: remaining seconds times 1000, added to
	 * the current millisecond time.
	 */
	protected long remainSeconds;
	protected long startTime;
	protected long endTime;
	protected String cmtWords;
	protected Rule rule;
	protected List<UserInfo> winners;

	/**
	 * Only a closed value of exactly 1 counts as closed; 0, 2 or any other value reads as open.
	 */
	public boolean isTradeClosed() {
		return closed == 1;
	}

	public int getClosed() {
		return closed;
	}

	/**
	 * Rule block read from the reply, with floors and desc kept as plain strings.
	 */
	public static class Rule {
		String floors;
		String desc;

		public String getFloors() {
			return floors;
		}

		public String getDesc() {
			return desc;
		}
	}
}
