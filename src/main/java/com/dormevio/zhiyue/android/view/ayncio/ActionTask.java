/*
 * Adapts GenericAsyncTask.request to a simpler callback for action endpoints. It sends path with
 * params, expects an ActionMessage, forwards onBegin, and passes on only the error and the result,
 * dropping the int code.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

public class ActionTask {
	public interface ActionCallback {
		/**
		 * Optional hook with an empty default, so callers implement only handle.
		 */
		default void onBegin() {
		}

		void handle(Exception e, ActionMessage message);
	}

	final ZhiyueModel zhiyueModel;

	public ActionTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void post(final ActionCallback callback, String path, Object... params) {
		GenericAsyncTask.request(zhiyueModel, true, ActionMessage.class, new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
				callback.onBegin();
			}

			@Override
			public void handle(Exception e, ActionMessage result, int code) {
				callback.handle(e, result);
			}
		}, path, params);
	}
}
