/*
 * Plays one audio URL at a time. Each play releases any earlier player, then prepares a new one
 * asynchronously and starts it once prepared.
 */
package com.dormevio.zhiyue.android.utils.audio;

import android.media.MediaPlayer;

public class AudioPlayMap {
	MediaPlayer player;

	public void play(String url) throws Exception {
		// Releasing first means two players never sound at once or hold resources together.
		recycle();
		player = new MediaPlayer();
		player.setDataSource(url);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		player.prepareAsync();
	}

	public void recycle() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
