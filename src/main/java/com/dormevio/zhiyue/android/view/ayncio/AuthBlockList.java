/*
 * Sends a block request for one user through ActionTask and hands the outcome back as a single
 * CommitResult. That result holds both the exception and the server's ActionMessage, so the
 * callback gets one object instead of two arguments.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

public class AuthBlockList {
	public interface CommitCallback {
		void handle(CommitResult result);
	}

	public static class CommitResult {
		public Exception e;
		public ActionMessage message;
	}

	final ZhiyueModel zhiyueModel;

	public AuthBlockList(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void blockAuth(String userId, final CommitCallback callback) {
		// The request goes to the block path with userId as its only parameter.
		new ActionTask(zhiyueModel).post(new ActionTask.ActionCallback() {
			@Override
			public void handle(Exception e, ActionMessage message) {
				CommitResult result = new CommitResult();
				result.e = e;
				result.message = message;
				callback.handle(result);
			}
		}, "block", "userId", userId);
	}
}
