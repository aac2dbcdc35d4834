/*
 * Runs one blocking query off the main thread with Android's AsyncTask and reports its data,
 * exception and code to a Callback on the main thread. onPreExecute calls onBegin first.
 * doInBackground lets the subclass fill a Result in query and stores any exception in it.
 * onPostExecute then passes all three fields to handle. The static request method builds such a
 * task for a single GET or POST on the model's API and starts it at once.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.model.ZhiyueModel;

public abstract class GenericAsyncTask<T> extends AsyncTask<Void, Void, GenericAsyncTask<T>.Result> {
	public interface Callback<T> {
		default void onBegin() {
		}

		void handle(Exception e, T result, int code);
	}

	public class Result {
		public T data;
		public Exception e;
		public int code;
	}

	Callback<T> callback;

	public GenericAsyncTask() {
	}

	public GenericAsyncTask(Callback<T> callback) {
		this.callback = callback;
	}

	protected abstract void query(Result result) throws Exception;

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onBegin();
		}
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = new Result();
		try {
			query(result);
		} catch (Exception e) {
			// data and code keep whatever query set before it threw. Tasks built by request never
			// set code, so their callbacks always get 0.
			result.e = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		if (callback != null) {
			callback.handle(result.e, result.data, result.code);
		}
	}

	public static <T> void request(final ZhiyueModel zhiyueModel, final boolean post, final Class<T> type, Callback<T> callback, final String path,
			final Object... params) {
		new GenericAsyncTask<T>(callback) {
			@Override
			protected void query(Result result) throws Exception {
				result.data = post ? zhiyueModel.getApi().post(type, path, params) : zhiyueModel.getApi().get(type, path, params);
			}
		}.execute();
	}
}
