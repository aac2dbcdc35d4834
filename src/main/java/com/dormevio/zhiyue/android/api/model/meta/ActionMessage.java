/*
 * Reply shape for server actions. Code 0 means success, and any other code carries a message that
 * ZhiyueApi.parse raises as an exception. JsonParser fills the fields directly, so they need no
 * setters.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;

import java.util.List;

public class ActionMessage {
	int code;
	String message;
	String extra;
	Win win;
	List<GrabWinnerMeta> winners;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getExtra() {
		return extra;
	}

	public Win getWin() {
		return win;
	}

	public List<GrabWinnerMeta> getWinners() {
		return winners;
	}

	/**
	 * Nested result block whose result, message and desc are read straight from the reply JSON.
	 */
	public static class Win {
		int result;
		String message;
		String desc;

		public int getResult() {
			return result;
		}

		public String getMessage() {
			return message;
		}

		public String getDesc() {
			return desc;
		}
	}
}
