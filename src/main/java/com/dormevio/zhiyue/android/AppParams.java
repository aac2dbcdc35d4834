/*
 * Names the ad providers that ZhiyueApplication.getAdType chooses between by name.
 */
package com.dormevio.zhiyue.android;

public class AppParams {
	public enum AdType {
		UMENG, BAIDU,
	}
}
