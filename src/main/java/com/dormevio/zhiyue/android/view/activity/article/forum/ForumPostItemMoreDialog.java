/*
 * Shows a list dialog of actions for one comment: reply always, delete only when canDelete is set.
 * Reply passes the comment id and its author's name to OnReplyClickListener. Delete sends
 * comment/delete through ActionTask and calls OnDeletedCommentCallback only when the server
 * answers with code 0.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;

public class ForumPostItemMoreDialog {
	public interface OnReplyClickListener {
		void onReply(String commentId, String userName);
	}

	public interface OnDeletedCommentCallback {
		void onDeletedComment();
	}

	final Activity activity;
	final ZhiyueModel zhiyueModel;
	final ArticleComment comment;
	final boolean canDelete;
	final OnReplyClickListener onReplyClickListener;
	final OnDeletedCommentCallback onDeletedCommentCallback;

	public ForumPostItemMoreDialog(Activity activity, ZhiyueModel zhiyueModel, ArticleComment comment, boolean canDelete,
			OnReplyClickListener onReplyClickListener, OnDeletedCommentCallback onDeletedCommentCallback) {
		this.activity = activity;
		this.zhiyueModel = zhiyueModel;
		this.comment = comment;
		this.canDelete = canDelete;
		this.onReplyClickListener = onReplyClickListener;
		this.onDeletedCommentCallback = onDeletedCommentCallback;
	}

	public void show() {
		// Item order matters: index 0 is reply, and any other index means delete, which only
		// exists when canDelete is set.
		String[] items = canDelete ? new String[] { "回复", "删除" } : new String[] { "回复" };
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// A comment with no user gives an empty name.
					onReplyClickListener.onReply(comment.getId(), comment.getUser() == null ? "" : comment.getUser().getName());
				} else {
					delete();
				}
			}
		}).show();
	}

	void delete() {
		new ActionTask(zhiyueModel).post(new ActionTask.ActionCallback() {
			@Override
			public void handle(Exception e, ActionMessage message) {
				if (e != null) {
					Notice.noticeException(activity, e);
				} else if (message.getCode() != 0) {
					Notice.notice(activity, message.getMessage());
				} else {
					Notice.notice(activity, "删除成功");
					onDeletedCommentCallback.onDeletedComment();
				}
			}
		}, "comment/delete", "commentId", comment.getId());
	}
}
