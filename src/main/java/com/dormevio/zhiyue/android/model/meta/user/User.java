/*
 * Signed-in user, parsed from JSON stored in preferences. ZhiyueApi sends its id as the X-User
 * header.
 */
package com.dormevio.zhiyue.android.model.meta.user;

public class User {
	String id;
	String name;
	String avatar;
	boolean admin;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public boolean isAdmin() {
		return admin;
	}
}
