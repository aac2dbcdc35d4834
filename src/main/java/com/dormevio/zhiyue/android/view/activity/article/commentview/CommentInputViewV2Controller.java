/*
 * Drives the comment footer. It wires the send, emoticon, image, gallery and camera buttons,
 * tracks which comment a reply targets, and collects attached images. Picked or captured images
 * come back through onActivityResult, are copied into cache files and shown as thumbnails. send
 * uploads each image and the optional voice clip on a background task, then posts the comment with
 * the current ReplyMeta. On success the text, reply target, images, panel and voice are reset and
 * the Callback gets the server message.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import stub.SignIn;

public class CommentInputViewV2Controller extends CommentInputViewController implements View.OnClickListener {
	static final String DEFAULT_HINT = "写回复…";

	final Activity activity;
	final CommentInputViewV2 view;
	final ZhiyueModel zhiyueModel;
	final int bindRequest;
	final int galleryRequest;
	final int cameraRequest;
	/**
	 * Target restored by clearReplyComment; isDefaultReplayMeta compares by reference, so only
	 * this exact instance counts as the default.
	 */
	final ReplyMeta defaultReplyMeta;
	final List<ImageDraftImpl> imageInfos = new ArrayList<ImageDraftImpl>();
	ReplyMeta replyMeta;
	Callback callback;
	/**
	 * When true the post carries grab=1, otherwise grab is passed as null.
	 */
	boolean isGrab = false;

	public CommentInputViewV2Controller(Activity activity, CommentInputViewV2 view, int bindRequest, boolean textVisible, ReplyMeta defaultReplyMeta,
			int galleryRequest, int cameraRequest) {
		this.activity = activity;
		this.view = view;
		this.zhiyueModel = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel();
		this.bindRequest = bindRequest;
		this.galleryRequest = galleryRequest;
		this.cameraRequest = cameraRequest;
		this.defaultReplyMeta = defaultReplyMeta;
		this.replyMeta = defaultReplyMeta;
		setTextVisible(textVisible);
		// These five ids are the only ones registered, so onClick treats any id that is not one of
		// the first four as the camera button.
		for (int id : new int[] { R.id.send, R.id.btn_emoticon, R.id.btn_image, R.id.btn_gallery, R.id.btn_camera }) {
			view.footer.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send) {
			send();
		} else if (v.getId() == R.id.btn_emoticon) {
			togglePanel(R.id.lay_emoticon, R.id.lay_image_panel);
		} else if (v.getId() == R.id.btn_image) {
			togglePanel(R.id.lay_image_panel, R.id.lay_emoticon);
		} else if (v.getId() == R.id.btn_gallery) {
			activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), galleryRequest);
		} else {
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraRequest);
		}
	}

	/**
	 * Flips panel's visibility and always hides other, so this method never leaves the emoticon
	 * and image panels open together.
	 */
	void togglePanel(int panel, int other) {
		View view = this.view.footer.findViewById(panel);
		view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		this.view.footer.findViewById(other).setVisibility(View.GONE);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setVisible(boolean visible) {
		view.footer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTextVisible(boolean visible) {
		view.footer.findViewById(R.id.lay_input).setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			view.text.setFocusableInTouchMode(true);
			view.text.requestFocus();
			ViewUtils.hideSoftInputMode(view.text, activity, false);
		}
	}

	public void onCancelReplyComment() {
		setTextVisible(false);
		// A reply to a specific comment is dropped if the field is left blank, so the next open
		// uses the default target; typed text keeps the target.
		if (!isDefaultReplayMeta() && view.text.getText().toString().trim().length() == 0) {
			clearReplyComment();
		}
	}

	public void beginReplyMeta(ReplyMeta replyMeta) {
		this.replyMeta = replyMeta;
		// Blank resevedText, such as null or only spaces, falls back to DEFAULT_HINT.
		view.text.setHint(StringUtils.isBlank(replyMeta.getResevedText()) ? DEFAULT_HINT : replyMeta.getResevedText());
		setTextVisible(true);
	}

	public void clearReplyComment() {
		view.text.setText("");
		replyMeta = defaultReplyMeta;
		view.text.setHint(DEFAULT_HINT);
	}

	public boolean isDefaultReplayMeta() {
		return replyMeta == defaultReplyMeta;
	}

	public ReplyMeta getDefaultReplayMeta() {
		return defaultReplyMeta;
	}

	public ReplyMeta getReplyMeta() {
		return replyMeta;
	}

	public void setCommentContent(String content) {
		view.text.setText(content);
		view.text.setSelection(view.text.getText().length());
	}

	public void setIsGrab(boolean isGrab) {
		this.isGrab = isGrab;
	}

	public void setSnsBindShow(boolean show) {
		view.footer.findViewById(R.id.text_bind_hint).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public List<ImageDraftImpl> getImageInfos() {
		return imageInfos;
	}

	/**
	 * images must be a different list from imageInfos, because imageInfos is cleared before the
	 * copy; the callers here always pass a fresh list.
	 */
	public void setImageList(List<ImageDraftImpl> images) {
		imageInfos.clear();
		imageInfos.addAll(images);
		LinearLayout layout = (LinearLayout) view.footer.findViewById(R.id.lay_images);
		layout.removeAllViews();
		for (ImageDraftImpl image : imageInfos) {
			ImageView imageView = new ImageView(activity);
			layout.addView(imageView, 120, 120);
			ImageLoader.getInstance().displayImage("file://" + image.getPath(), imageView);
		}
	}

	public void setMoreViewPanelVisible(boolean visible) {
		view.footer.findViewById(R.id.lay_image_panel).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		try {
			File file = File.createTempFile("image", ".jpg", activity.getCacheDir());
			// Gallery results are streamed from the content URI. Any other request code is handled
			// as a camera result: its bitmap from the data extra is written as JPEG at quality 90.
			if (requestCode == galleryRequest) {
				Files.copy(activity.getContentResolver().openInputStream(data.getData()), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				FileOutputStream out = new FileOutputStream(file);
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			}
			// The new image is appended to a copy of the list, and setImageList rebuilds every
			// thumbnail; the image panel is then opened to show them.
			List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>(imageInfos);
			images.add(new ImageDraftImpl(file.getPath()));
			setImageList(images);
			setMoreViewPanelVisible(true);
		} catch (Exception e) {
			Notice.noticeException(activity, e);
		}
	}

	public void onEmojiconClicked(Emoticon emoticon) {
		// A negative selection (no cursor) is clamped to 0, and start and end are put in order, so
		// a selection made from 7 back to 3 replaces characters 3 to 7 with the emoji.
		int start = Math.max(view.text.getSelectionStart(), 0);
		int end = Math.max(view.text.getSelectionEnd(), 0);
		view.text.getText().replace(Math.min(start, end), Math.max(start, end), emoticon.getEmoji());
	}

	public void onEmoticonBackspaceClicked(View v) {
		view.text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
	}

	void send() {
		final String content = view.text.getText().toString().trim();
		final File voice = view.getVoice();
		// A post needs at least one of trimmed text, an image or a voice clip.
		if (content.length() == 0 && imageInfos.isEmpty() && voice == null) {
			Notice.notice(activity, "请输入回复内容");
			return;
		}
		// An anonymous user is sent to sign-in with bindRequest and the bind hint is shown;
		// nothing is posted.
		if (zhiyueModel.isUserAnonymous()) {
			setSnsBindShow(true);
			activity.startActivityForResult(SignIn.loginIntent(), bindRequest);
			return;
		}
		// Reply target, images and grab flag are captured now, so edits made while the request
		// runs don't change this post.
		final ReplyMeta meta = replyMeta;
		final List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>(imageInfos);
		final boolean grab = isGrab;
		new GenericAsyncTask<ActionMessage>(new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
				view.footer.findViewById(R.id.send).setEnabled(false);
			}

			@Override
			public void handle(Exception e, ActionMessage result, int code) {
				view.footer.findViewById(R.id.send).setEnabled(true);
				if (e != null) {
					Notice.noticeException(activity, e);
				} else if (result.getCode() != 0) {
					Notice.notice(activity, result.getMessage());
				} else {
					clearReplyComment();
					setImageList(new ArrayList<ImageDraftImpl>());
					setMoreViewPanelVisible(false);
					view.clearVoice();
					if (callback != null) {
						callback.onNewComment(result);
					}
				}
			}
		}) {
			@Override
			protected void query(Result result) throws Exception {
				ZhiyueApi api = zhiyueModel.getApi();
				List<String> urls = new ArrayList<String>();
				for (ImageDraftImpl image : images) {
					// Images are uploaded in order before the post; a failed upload ends the task,
					// and its exception reaches handle.
					urls.add(api.upload(new File(image.getPath())));
				}
				// Uploaded URLs are joined with commas. An empty image list, a missing voice clip
				// and an unset grab flag are each sent as null. The voice clip is uploaded here,
				// after the images.
				result.data = api.post(ActionMessage.class, "comment", "id", meta.getArticleId(), "commentId", meta.getCommentId(), "text", content,
						"images", urls.isEmpty() ? null : TextUtils.join(",", urls), "voice", voice == null ? null : api.upload(voice), "grab",
						grab ? 1 : null);
			}
		}.execute();
	}
}
