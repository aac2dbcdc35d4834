package com.dormevio.zhiyue.android.utils.emoticon.meta;

/**
 * Wraps one emoji string. toString returns it so adapters display the emoji directly.
 */
public class Emoticon {
	final String emoji;

	public Emoticon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}

	@Override
	public String toString() {
		return emoji;
	}
}
