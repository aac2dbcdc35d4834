/*
 * Client-side article. It inherits the server fields from ArticleBvo, exposes them through getters
 * and a few setters, and adds one client-only field.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

public class Article extends ArticleBvo {
	/**
	 * Millisecond clock time when the countdown ends, worked out by ArticleBuilder. It is not a
	 * server field, so it stays 0 until ArticleBuilder sets it.
	 */
	long clientStartTime;

	public String getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
	}

	public String getTitle() {
		return title;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getContent() {
		return content;
	}

	/**
	 * ArticleBuilder replaces the raw HTML with the full page from HtmlParserImpl.toPage through
	 * this setter.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Content that is null or only whitespace counts as empty, and ArticleBuilder then skips
	 * wrapping it.
	 */
	public boolean isContentEmpty() {
		return StringUtils.isBlank(content);
	}

	public String getUrl() {
		return url;
	}

	public String getContact() {
		return contact;
	}

	public int getCat() {
		return cat;
	}

	public long getArticleTime() {
		return articleTime;
	}

	/**
	 * isTradeClosed becomes true only when this is set to 1.
	 */
	public void setClosed(int closed) {
		this.closed = closed;
	}

	public int getPin() {
		return pin;
	}

	public void setPin(int pin) {
		this.pin = pin;
	}

	public List<String> getImages() {
		return images;
	}

	public UserInfo getCreator() {
		return creator;
	}

	public ArticleStat getStat() {
		return stat;
	}

	public UserStat getUserStat() {
		return userStat;
	}

	public List<ArticleComment> getCmts() {
		return cmts;
	}

	public int getStatus() {
		return status;
	}

	public long getRemainSeconds() {
		return remainSeconds;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getCmtWords() {
		return cmtWords;
	}

	public Rule getRule() {
		return rule;
	}

	public List<UserInfo> getWinners() {
		return winners;
	}

	public long getClientStartTime() {
		return clientStartTime;
	}

	/**
	 * Expected in milliseconds, on the same clock as System.currentTimeMillis.
	 */
	public void setClientStartTime(long clientStartTime) {
		this.clientStartTime = clientStartTime;
	}
}
