/*
 * Stand-in for the Baidu ad SDK's AdView, which is an ad service and is not rebuilt here: a plain
 * view that shows the ad slot it was given, so the article screen's ad placement can be seen.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, String adPlaceId) {
		super(context);
		setText("广告 " + adPlaceId);
		setBackgroundColor(0xFFFFF8E1);
		setTextColor(0xFF5D4037);
		setPadding(24, 24, 24, 24);
	}
}
