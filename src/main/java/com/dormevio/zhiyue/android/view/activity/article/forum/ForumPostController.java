/*
 * Shows an article's comments in a paging list and handles taps on them. The list starts either
 * from a server request or from comments passed in. load fetches a page into the shared comments
 * list, and loadId lets only the newest request's answer apply. Tapping a comment opens
 * ForumPostItemMoreDialog; a delete from there removes the comment locally, clears the input's
 * reply target if it pointed at that comment, and notifies the outer callback.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ForumPostController implements LoadMoreListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
	/**
	 * A page holding fewer items than this is treated as the last one.
	 */
	static final int PAGE_SIZE = 20;

	final Activity activity;
	final ZhiyueModel zhiyueModel;
	final LoadMoreListView listView;
	final CommentInputViewV2Controller commentInputViewController;
	final String articleId;
	final UserInfo creator;
	final ForumPostItemMoreDialog.OnReplyClickListener onReplyClickListener;
	final ForumPostItemMoreDialog.OnDeletedCommentCallback onDeletedCommentCallback;
	final AudioPlayMap audioPlayMap;
	final String noMoreText;
	/**
	 * When false, onLoadMoreComplete is never told that more pages exist, whatever the page sizes.
	 */
	final boolean loadMore;
	final List<ArticleComment> comments = new ArrayList<ArticleComment>();
	final PostAdapter adapter = new PostAdapter();
	int order;
	/**
	 * Number of the last page applied to comments; onLoadMore asks for page + 1.
	 */
	int page;
	String userId;
	/**
	 * Generation counter. Each load and each resetComment bump it, and a response whose captured
	 * id no longer matches is dropped, so an older page can't overwrite newer data.
	 */
	int loadId = 0;
	ArticleForumNewActivity.ArticleGrabAdapter grabWinnerAdapter;

	public ForumPostController(Activity activity, LoadMoreListView listView, View header, CommentInputViewV2Controller commentInputViewController,
			String articleId, UserInfo creator, ForumPostItemMoreDialog.OnReplyClickListener onReplyClickListener,
			ForumPostItemMoreDialog.OnDeletedCommentCallback onDeletedCommentCallback, AudioPlayMap audioPlayMap, int order, int page, String userId,
			String noMoreText, List<ArticleComment> cmts, boolean needFullRequest, boolean loadMore) {
		this.activity = activity;
		this.zhiyueModel = ((ZhiyueApplication) activity.getApplication()).getZhiyueModel();
		this.listView = listView;
		this.commentInputViewController = commentInputViewController;
		this.articleId = articleId;
		this.creator = creator;
		this.onReplyClickListener = onReplyClickListener;
		this.onDeletedCommentCallback = onDeletedCommentCallback;
		this.audioPlayMap = audioPlayMap;
		this.order = order;
		this.userId = userId;
		this.noMoreText = noMoreText;
		this.loadMore = loadMore;
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(this);
		listView.setOnItemClickListener(this);
		// With needFullRequest the given page is fetched and cmts is ignored; otherwise cmts is
		// shown as page 1 without a request.
		if (needFullRequest) {
			load(page);
		} else {
			resetComment(cmts);
		}
	}

	@Override
	public void onLoadMore() {
		load(page + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header row gives an item that is not an ArticleComment, so taps on it are ignored.
		if (parent.getItemAtPosition(position) instanceof ArticleComment) {
			showMore((ArticleComment) parent.getItemAtPosition(position));
		}
	}

	void load(final int nextPage) {
		final int id = ++loadId;
		listView.setLoading(true);
		GenericAsyncTask.request(zhiyueModel, false, ArticleComment[].class, new GenericAsyncTask.Callback<ArticleComment[]>() {
			@Override
			public void handle(Exception e, ArticleComment[] result, int code) {
				if (id != loadId) {
					return;
				}
				if (e != null) {
					Notice.noticeException(activity, e);
					// On failure page and comments are left unchanged, so the next load-more asks
					// for the same page again.
					listView.onLoadMoreComplete(true, noMoreText);
					return;
				}
				// Page 1 replaces the list and any other page appends, e.g. loading page 3 adds
				// its items after those of pages 1 and 2.
				if (nextPage == 1) {
					comments.clear();
				}
				page = nextPage;
				comments.addAll(Arrays.asList(result));
				adapter.notifyDataSetChanged();
				// More is offered only when loadMore is set and the page was full: with PAGE_SIZE
				// 20, a page of 20 allows another request and a page of 19 ends paging.
				listView.onLoadMoreComplete(loadMore && result.length >= PAGE_SIZE, noMoreText);
			}
		}, "comments", "id", articleId, "order", order, "page", nextPage, "userId", StringUtils.isBlank(userId) ? null : userId);
	}

	public void reload(String userId, int order, int page, int from) {
		this.userId = userId;
		this.order = order;
		// The new userId and order apply to this load and all later ones; page 1 replaces the
		// list, any other page appends to it.
		load(page);
	}

	public void refresh() {
		load(1);
	}

	public void addNewComment(ArticleComment comment) {
		// A new comment goes to the top; page is left unchanged.
		comments.add(0, comment);
		adapter.notifyDataSetChanged();
	}

	public void resetComment(List<ArticleComment> cmts) {
		// Bumping loadId discards any request still in flight, so it can't overwrite the list set
		// here.
		loadId++;
		comments.clear();
		if (cmts != null) {
			comments.addAll(cmts);
		}
		page = 1;
		adapter.notifyDataSetChanged();
		// Same paging rule as load, applied to the size of the given list.
		listView.onLoadMoreComplete(loadMore && comments.size() >= PAGE_SIZE, noMoreText);
	}

	public void setLoading(boolean loading) {
		listView.setLoading(loading);
	}

	public void setGrabWinnerAdapter(ArticleForumNewActivity.ArticleGrabAdapter grabWinnerAdapter) {
		this.grabWinnerAdapter = grabWinnerAdapter;
	}

	void showMore(final ArticleComment comment) {
		User user = zhiyueModel.getUser();
		// Delete is offered to an admin, the comment's author or the article creator, and only
		// when both the current user and the comment's user are known.
		boolean canDelete = user != null && comment.getUser() != null
				&& (user.isAdmin() || StringUtils.equals(user.getId(), comment.getUser().getUserId()) || creator != null
						&& StringUtils.equals(user.getId(), creator.getUserId()));
		new ForumPostItemMoreDialog(activity, zhiyueModel, comment, canDelete, onReplyClickListener, new ForumPostItemMoreDialog.OnDeletedCommentCallback() {
			@Override
			public void onDeletedComment() {
				comments.remove(comment);
				adapter.notifyDataSetChanged();
				// If the input was replying to the deleted comment, it falls back to the default
				// target.
				if (StringUtils.equals(comment.getId(), commentInputViewController.getReplyMeta().getCommentId())) {
					commentInputViewController.clearReplyComment();
				}
				onDeletedCommentCallback.onDeletedComment();
			}
		}).show();
	}

	class PostAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every text, the image strip and the voice listener are set again
			// below; otherwise a row could keep data from an earlier comment.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.forum_post_item, parent, false);
			}
			final ArticleComment comment = comments.get(position);
			UserInfo user = comment.getUser();
			((TextView) convertView.findViewById(R.id.post_name)).setText(user == null ? "" : user.getName());
			((TextView) convertView.findViewById(R.id.post_floor)).setText(comment.getFloor() + "楼");
			((TextView) convertView.findViewById(R.id.post_text)).setText(comment.getText());
			((TextView) convertView.findViewById(R.id.post_time)).setText(DateUtils.friendDate(comment.getTime()));
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(user == null ? null : user.getAvatar(),
					(ImageView) convertView.findViewById(R.id.post_avatar), ImageLoaderZhiyue.getUserAvatarImageOptions());
			LinearLayout images = (LinearLayout) convertView.findViewById(R.id.post_images);
			images.removeAllViews();
			if (comment.getImages() != null) {
				for (String url : comment.getImages()) {
					ImageView image = new ImageView(activity);
					// Each attached image is 160 by 160 pixels, shown in list order.
					images.addView(image, 160, 160);
					ImageLoader.getInstance().displayImage(url, image);
				}
			}
			View voice = convertView.findViewById(R.id.post_voice);
			voice.setVisibility(StringUtils.isBlank(comment.getVoice()) ? View.GONE : View.VISIBLE);
			voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						audioPlayMap.play(comment.getVoice());
					} catch (Exception e) {
						Notice.noticeException(activity, e);
					}
				}
			});
			return convertView;
		}
	}
}
