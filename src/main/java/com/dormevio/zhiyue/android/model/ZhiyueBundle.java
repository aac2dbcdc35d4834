/*
 * Process-wide map that hands out increasing long keys for objects, so an object can cross between
 * activities as a key. ArticleActivityView reads one back from its atom extra this way.
 */
package com.dormevio.zhiyue.android.model;

import java.util.HashMap;
import java.util.Map;

public class ZhiyueBundle {
	static final ZhiyueBundle instance = new ZhiyueBundle();

	final Map<Long, Object> values = new HashMap<Long, Object>();
	/**
	 * Keys start at 1. The default 0 from getLongExtra therefore never matches, and get returns
	 * null for it.
	 */
	long nextKey = 1;

	public static ZhiyueBundle getInstance() {
		return instance;
	}

	/**
	 * Both methods are synchronized on the single instance, so concurrent puts never share a key.
	 */
	public synchronized long put(Object value) {
		values.put(nextKey, value);
		return nextKey++;
	}

	public synchronized Object get(long key) {
		return values.get(key);
	}
}
