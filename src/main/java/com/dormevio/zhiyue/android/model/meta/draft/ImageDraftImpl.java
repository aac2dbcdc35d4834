/*
 * Holds an image draft's path. The no-argument constructor leaves the path null.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public class ImageDraftImpl {
	String path;

	public ImageDraftImpl() {
	}

	public ImageDraftImpl(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
