/*
 * Keys and readers for two boolean intent extras; each reader returns false when its extra is
 * absent, so intents that never set them read as false.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Intent;

public class ArticleActivityFactory {
	public static final String INPUT_NEED_AD = "input_need_ad";
	public static final String INPUT_IS_TRADE = "input_is_trade";

	public static boolean getInputNeedAd(Intent intent) {
		return intent.getBooleanExtra(INPUT_NEED_AD, false);
	}

	public static boolean getInputIsTrade(Intent intent) {
		return intent.getBooleanExtra(INPUT_IS_TRADE, false);
	}
}
