package com.dormevio.zhiyue.android.utils.emoticon.input;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;

public class EmotionInputFragment extends Fragment {
	public interface OnEmoticonBackspaceClickedListener {
		void onEmoticonBackspaceClicked(View v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.emoticon_input, container, false);
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction().replace(R.id.emoticon_grid, new EmoticonGridFragment()).commit();
		}
		root.findViewById(R.id.btn_backspace).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnEmoticonBackspaceClickedListener) getActivity()).onEmoticonBackspaceClicked(v);
			}
		});
		return root;
	}
}
