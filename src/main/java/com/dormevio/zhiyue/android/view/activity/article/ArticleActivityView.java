/*
 * Base activity for article screens. onCreate finds the CardMetaAtom whose ZhiyueBundle key
 * arrives in the atom extra, and keeps the app model at hand. Subclasses call init with their
 * layout to wire the web view, and they supply the like view and the share image index. The class
 * handles sharing, the report after a platform bind, likes through LikeViewController, and
 * confirmed deletion, and it sends its actions with ActionTask.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeViewController;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;

import java.util.List;

import stub.SignIn;

public abstract class ArticleActivityView extends Activity {
	/**
	 * Order matters. Index 0 opens the system share sheet, and indexes 1 to 3 start a sign-in bind
	 * whose request code is later sent as the share platform.
	 */
	static final String[] SHARE_PLATFORMS = { "系统分享", "新浪微博", "腾讯微博", "QQ空间" };

	protected CardMetaAtom curAtom;
	protected ZhiyueApplication zhiyueApplication;
	protected ZhiyueModel zhiyueModel;
	protected LayoutInflater inflater;
	protected ArticleJumper articleJumper;
	protected ArticleView articleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		zhiyueApplication = (ZhiyueApplication) getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		inflater = getLayoutInflater();
		// A missing atom extra reads as key 0, which ZhiyueBundle never issues. curAtom is then
		// null, and getArticle throws.
		curAtom = (CardMetaAtom) ZhiyueBundle.getInstance().get(getIntent().getLongExtra("atom", 0));
	}

	protected void init(View articleViewItem) {
		// Must run after the layout holding web_view is in place, because the view is looked up
		// inside articleViewItem.
		articleView = new ArticleView((WebView) articleViewItem.findViewById(R.id.web_view));
	}

	protected void setTitleView(String title) {
		((TextView) findViewById(R.id.header_title)).setText(title);
	}

	protected void initSlidingMenu(boolean enable) {
	}

	protected void initBaiduAd(RelativeLayout layout, String adSlot) {
		// Adds an ad view for the given slot to the container, then makes the container visible.
		layout.addView(new AdView(this, adSlot));
		layout.setVisibility(View.VISIBLE);
	}

	public void notice(int resId) {
		Notice.notice(this, getString(resId));
	}

	public void notice(String text) {
		Notice.notice(this, text);
	}

	public Activity getActivity() {
		return this;
	}

	public Article getArticle() {
		return curAtom.getArticle();
	}

	/**
	 * Plain likes go through the same path as grab likes, using the current article.
	 */
	protected void onLikeClick(View view, LikeViewController.Callback callback) {
		onGrabLikeClick(getArticle(), callback);
	}

	protected void onGrabLikeClick(Article article, LikeViewController.Callback callback) {
		// A new controller is made on each click, bound to the like view that the subclass
		// returns.
		new LikeViewController(this, zhiyueModel, getLikeView(), article).toggle(callback);
	}

	protected void onShareClick(View view) {
		new AlertDialog.Builder(this).setItems(SHARE_PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For example, tapping 新浪微博 gives which 1. That starts the bind with request code
				// 1, which is later reported as platform 1.
				if (which > 0) {
					startActivityForResult(SignIn.bindIntent(which), which);
					return;
				}
				Article article = getArticle();
				Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, article.getTitle())
						.putExtra(Intent.EXTRA_TEXT, article.getTitle() + " " + article.getUrl());
				List<String> images = article.getImages();
				if (images != null && images.size() > getShareImageIndex()) {
					intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(images.get(getShareImageIndex())));
				}
				startActivity(Intent.createChooser(intent, "分享到"));
			}
		}).show();
	}

	protected void onShareBindActivityResult(int requestCode, int resultCode, Intent data, Article article) {
		// A bind that did not return RESULT_OK ends here, and no share is reported.
		if (resultCode != RESULT_OK) {
			return;
		}
		new ActionTask(zhiyueModel).post(new ActionTask.ActionCallback() {
			@Override
			public void handle(Exception e, ActionMessage message) {
				if (e != null) {
					Notice.noticeException(getActivity(), e);
				} else {
					// Shows 分享成功 for code 0, otherwise the server's message.
					notice(message.getCode() == 0 ? "分享成功" : message.getMessage());
				}
			}
		}, "share", "id", article.getId(), "platform", requestCode);
	}

	protected void deleteArticle(final String itemId, String title, final ActionTask.ActionCallback callback) {
		// Nothing is sent unless the user taps 删除 to confirm. The caller's callback receives the
		// delete action's outcome.
		new AlertDialog.Builder(this).setMessage("确定删除《" + title + "》吗？").setNegativeButton("取消", null)
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ActionTask(zhiyueModel).post(callback, "article/delete", "itemId", itemId);
					}
				}).show();
	}

	protected abstract LikeView getLikeView();

	/**
	 * Chooses which entry of the article's images gets shared. An index past the end of the list
	 * shares text only.
	 */
	protected abstract int getShareImageIndex();

	/**
	 * Inner class so it can reach the activity's files directory and progress bar.
	 */
	public class ArticleView {
		public final WebView webView;

		ArticleView(WebView webView) {
			this.webView = webView;
		}

		public void setData(Article article, String content) {
			// The base URL is the files directory, so the page's relative article.css link loads
			// the file that genLocalCssFile wrote there.
			webView.loadDataWithBaseURL("file://" + getFilesDir().getPath() + "/", content, "text/html", "UTF-8", null);
		}

		public void setLoading(boolean loading) {
			// progress_bar is looked up in the activity layout on every call, so that layout must
			// contain it.
			findViewById(R.id.progress_bar).setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}
}
