/*
 * Wraps the comment footer and records voice clips while the record button is held. Pressing down
 * starts a MediaRecorder writing AMR narrow-band audio to a temp file in the app cache. Releasing
 * stops it and either deletes the file, when the finger lifts over the cancel area, or keeps it as
 * the pending voice clip. getVoice hands that clip to callers, and clearVoice forgets it and
 * restores the button label.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;

import java.io.File;

public class CommentInputViewV2 {
	final View footer;
	final EmoticonTextEdit text;
	final RelativeLayout startRecord;
	final RelativeLayout cancelRecord;
	final View voiceBg;
	/**
	 * Set only while a recording runs; stopRecording treats null as "nothing to stop" and returns
	 * at once.
	 */
	MediaRecorder recorder;
	File recording;
	File voice;

	public CommentInputViewV2(View footer, String initText, RelativeLayout startRecord, final RelativeLayout cancelRecord, View voiceBg,
			EmoticonTextEdit.ArticleKeyDownBack keyDownBack) {
		this.footer = footer;
		this.startRecord = startRecord;
		this.cancelRecord = cancelRecord;
		this.voiceBg = voiceBg;
		text = (EmoticonTextEdit) footer.findViewById(R.id.text);
		text.setText(initText);
		text.setKeyDownBack(keyDownBack);
		startRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startRecording();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					int[] location = new int[2];
					cancelRecord.getLocationOnScreen(location);
					// Cancel when the release's raw screen Y lies inside the cancel view's
					// vertical span, e.g. top 800 and height 100 covers 800 up to 899.
					stopRecording(event.getRawY() >= location[1] && event.getRawY() < location[1] + cancelRecord.getHeight());
				}
				return true;
			}
		});
	}

	void startRecording() {
		try {
			recording = File.createTempFile("voice", ".amr", footer.getContext().getCacheDir());
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recording.getPath());
			recorder.prepare();
			recorder.start();
			voiceBg.setVisibility(View.VISIBLE);
			cancelRecord.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Notice.noticeException(footer.getContext(), e);
		}
	}

	void stopRecording(boolean cancel) {
		if (recorder == null) {
			return;
		}
		recorder.stop();
		recorder.release();
		recorder = null;
		voiceBg.setVisibility(View.GONE);
		cancelRecord.setVisibility(View.GONE);
		if (cancel) {
			// A cancelled take removes only its own file; any earlier kept voice stays as it was.
			recording.delete();
		} else {
			voice = recording;
			((TextView) startRecord.findViewById(R.id.text_record)).setText("已录好语音，按住重录");
		}
	}

	public File getVoice() {
		return voice;
	}

	public void clearVoice() {
		voice = null;
		((TextView) startRecord.findViewById(R.id.text_record)).setText("按住 说话");
	}
}
