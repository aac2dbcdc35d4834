/*
 * Fetches the winner list of a grab article with a GET to grab/winners, passing the article id as
 * id, and hands the parsed GrabWinnerMetas to the caller's callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMetas;

public class OrderAsyncTask {
	final ZhiyueModel zhiyueModel;

	public OrderAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void getGrabWinners(String articleId, GenericAsyncTask.Callback<GrabWinnerMetas> callback) {
		GenericAsyncTask.request(zhiyueModel, false, GrabWinnerMetas.class, callback, "grab/winners", "id", articleId);
	}
}
