package com.dormevio.zhiyue.android.model.meta.article;

/**
 * Per-user flag, kept as an int, telling whether this user liked the article.
 */
public class UserStat {
	int liked;

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}
}
