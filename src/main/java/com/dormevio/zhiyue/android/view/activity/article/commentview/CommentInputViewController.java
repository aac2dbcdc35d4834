/*
 * Shared types for comment input controllers: a Callback that receives the server's ActionMessage
 * when a comment is posted, and an immutable ReplyMeta holding the reply target's resevedText,
 * article id and comment id.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

public class CommentInputViewController {
	public interface Callback {
		void onNewComment(ActionMessage actionMessage);
	}

	public static class ReplyMeta {
		final String resevedText;
		final String articleId;
		final String commentId;

		public ReplyMeta(String resevedText, String articleId, String commentId) {
			this.resevedText = resevedText;
			this.articleId = articleId;
			this.commentId = commentId;
		}

		public String getResevedText() {
			return resevedText;
		}

		public String getArticleId() {
			return articleId;
		}

		public String getCommentId() {
			return commentId;
		}
	}
}
