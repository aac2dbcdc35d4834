/*
 * Adds a backspace label below the emoticon grid in a vertical layout. The host activity must
 * implement both OnEmojiconClickedListener and OnEmoticonBackspaceClickedListener.
 */
package com.dormevio.zhiyue.android.utils.emoticon.input;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmotionInputFragment extends EmoticonGridFragment {
	public interface OnEmoticonBackspaceClickedListener {
		void onEmoticonBackspaceClicked(View v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		// The grid is added first, so it sits above the backspace label.
		root.addView(super.onCreateView(inflater, container, savedInstanceState));
		TextView backspace = new TextView(getActivity());
		backspace.setText("⌫ 删除");
		// Padding values are raw pixels, not density-independent units.
		backspace.setPadding(24, 16, 24, 16);
		// The cast throws ClassCastException if the host does not implement the backspace
		// listener.
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnEmoticonBackspaceClickedListener) getActivity()).onEmoticonBackspaceClicked(v);
			}
		});
		root.addView(backspace);
		return root;
	}
}
