/*
 * User details as sent inside article and comment replies. It can also be built from the signed-in
 * User.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.user.User;

public class UserInfo {
	String userId;
	String name;
	String avatar;
	String region;
	String addr;
	int level;
	String product;

	/**
	 * The no-argument constructor lets the Jackson mapper create instances before setting fields.
	 */
	public UserInfo() {
	}

	/**
	 * Copies only id, name and avatar. region, addr and product stay null, and level stays 0.
	 */
	public UserInfo(User user) {
		this.userId = user.getId();
		this.name = user.getName();
		this.avatar = user.getAvatar();
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getRegion() {
		return region;
	}

	public String getAddr() {
		return addr;
	}

	public int getLevel() {
		return level;
	}

	public String getProduct() {
		return product;
	}
}
