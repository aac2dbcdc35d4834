/*
 * Empty type used as the argument of StickerGridFragment's click callback.
 */
package com.dormevio.zhiyue.android.model.meta.chatting;

public class Sticker {
}
