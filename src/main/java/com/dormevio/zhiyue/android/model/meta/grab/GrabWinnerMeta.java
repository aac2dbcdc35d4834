/*
 * One winner entry with name, avatar and an int amount, filled from JSON fields.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

public class GrabWinnerMeta {
	String name;
	String avatar;
	int amount;

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getAmount() {
		return amount;
	}
}
