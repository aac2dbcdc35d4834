/*
 * Holds the like button and its count label. The button image follows the liked flag, and the
 * label shows the count capped at max, while the uncapped count is kept for later updates.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.widget.ImageView;
import android.widget.TextView;

public class LikeView {
	final ImageView button;
	final TextView countView;
	final int likeRes;
	final int likedRes;
	boolean liked;
	int count;
	int max;

	public LikeView(android.view.View layout, ImageView button, TextView countView, int likeRes, int likedRes, boolean liked) {
		this.button = button;
		this.countView = countView;
		this.likeRes = likeRes;
		this.likedRes = likedRes;
		setLiked(liked);
	}

	public void setLikeCount(int count, int max) {
		this.count = count;
		this.max = max;
		// E.g. count 1200 with max 999 shows 999, but getLikeCount still returns 1200.
		countView.setText(String.valueOf(Math.min(count, max)));
	}

	public void setLiked() {
		setLiked(true);
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
		button.setImageResource(liked ? likedRes : likeRes);
	}

	public boolean isLiked() {
		return liked;
	}

	public int getLikeCount() {
		return count;
	}

	public int getMax() {
		return max;
	}
}
