/*
 * Toggles an article's like on the server. Only after a code-0 answer does it update the LikeView,
 * the article's stat and user stat, and then call the callback with the new state; any failure
 * only shows a notice.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.app.Activity;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;

public class LikeViewController {
	public interface Callback {
		void handle(boolean liked);
	}

	final Activity activity;
	final ZhiyueModel zhiyueModel;
	final LikeView likeView;
	final Article article;

	public LikeViewController(Activity activity, ZhiyueModel zhiyueModel, LikeView likeView, Article article) {
		this.activity = activity;
		this.zhiyueModel = zhiyueModel;
		this.likeView = likeView;
		this.article = article;
	}

	public void toggle(final Callback callback) {
		// The target state is fixed when the request is sent: the inverse of what the view shows
		// now.
		final boolean like = !likeView.isLiked();
		new ActionTask(zhiyueModel).post(new ActionTask.ActionCallback() {
			@Override
			public void handle(Exception e, ActionMessage message) {
				if (e != null) {
					Notice.noticeException(activity, e);
					return;
				}
				if (message.getCode() != 0) {
					Notice.notice(activity, message.getMessage());
					return;
				}
				// The count moves by one from the view's value, e.g. 9 becomes 10 on like or 8 on
				// unlike; the display cap is kept.
				int count = likeView.getLikeCount() + (like ? 1 : -1);
				likeView.setLiked(like);
				likeView.setLikeCount(count, likeView.getMax());
				if (article.getStat() != null) {
					article.getStat().setLikeCount(count);
				}
				if (article.getUserStat() != null) {
					article.getUserStat().setLiked(like ? 1 : 0);
				}
				callback.handle(like);
			}
		}, "like", "id", article.getId(), "like", like ? 1 : 0);
	}
}
