package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts. For a null exception it shows a fixed network-error text, otherwise the
 * exception's message.
 */
public class Notice {
	public static void notice(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void noticeException(Context context, Exception e) {
		notice(context, e == null ? "网络错误" : e.getMessage());
	}
}
