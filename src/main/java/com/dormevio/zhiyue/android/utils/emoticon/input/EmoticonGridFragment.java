/*
 * Builds a six-column grid of emoticons from the emoticons string array and reports taps to the
 * host activity. The host must implement OnEmojiconClickedListener, or the cast in the tap handler
 * throws ClassCastException.
 */
package com.dormevio.zhiyue.android.utils.emoticon.input;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;

import java.util.ArrayList;
import java.util.List;

public class EmoticonGridFragment extends Fragment {
	/**
	 * The host activity implements this. It receives the Emoticon object that was tapped.
	 */
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emoticon emojicon);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final List<Emoticon> emoticons = new ArrayList<Emoticon>();
		// Each array entry becomes one Emoticon. ArrayAdapter shows each item through toString,
		// which returns the emoji text.
		for (String emoji : getResources().getStringArray(R.array.emoticons)) {
			emoticons.add(new Emoticon(emoji));
		}
		GridView grid = new GridView(getActivity());
		// The grid is built in code, so the inflater and container arguments go unused here.
		grid.setNumColumns(6);
		grid.setAdapter(new ArrayAdapter<Emoticon>(getActivity(), android.R.layout.simple_list_item_1, emoticons));
		// The list is final so the listener can map a tapped position back to its Emoticon.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(emoticons.get(position));
			}
		});
		return grid;
	}
}
