/*
 * One comment as parsed from the server: text, time, floor number, author, and optional image list
 * and voice string.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;

import java.util.List;

public class ArticleComment {
	String id;
	String text;
	long time;
	int floor;
	UserInfo user;
	List<String> images;
	String voice;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public long getTime() {
		return time;
	}

	public int getFloor() {
		return floor;
	}

	public UserInfo getUser() {
		return user;
	}

	/**
	 * The only setter, so the author can be replaced after parsing, for example with a UserInfo
	 * built from a User.
	 */
	public void setUser(UserInfo user) {
		this.user = user;
	}

	public List<String> getImages() {
		return images;
	}

	public String getVoice() {
		return voice;
	}
}
