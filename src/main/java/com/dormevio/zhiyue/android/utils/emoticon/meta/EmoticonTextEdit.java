/*
 * EditText that takes the back key before the input method sees it, and calls the set handler in
 * its place.
 */
package com.dormevio.zhiyue.android.utils.emoticon.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EmoticonTextEdit extends EditText {
	public interface ArticleKeyDownBack {
		void onBack();
	}

	/**
	 * Stays null until setKeyDownBack is called, and while null the back key behaves normally.
	 */
	ArticleKeyDownBack keyDownBack;

	public EmoticonTextEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyDownBack(ArticleKeyDownBack keyDownBack) {
		this.keyDownBack = keyDownBack;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the key release is taken, since the matching key-down still goes to super.
		// Returning true marks the event as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyDownBack != null) {
			keyDownBack.onBack();
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
