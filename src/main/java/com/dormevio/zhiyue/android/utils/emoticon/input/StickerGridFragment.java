/*
 * Declares only the listener contract for sticker taps, including needSticker, and builds no view.
 */
package com.dormevio.zhiyue.android.utils.emoticon.input;

import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;

public class StickerGridFragment {
	public interface OnStickerClickedListener {
		void onStickerClicked(Sticker sticker);

		boolean needSticker();
	}
}
