/*
 * Shows one forum article with its comment thread, and handles every user action on that screen.
 * onCreate reads the article held by curAtom and builds the header, like button and comment input.
 * It hands the comment list to a ForumPostController and, for some articles, loads a fuller copy
 * in the background. The article, the reverse-order and owner-only flags, and the comment count
 * are shared by the callbacks, the MoreActions dialog and the grab countdown. The activity result
 * that finish() returns tells the caller whether the article was deleted, its trade state changed
 * or a comment was posted.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleGrabDialog;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMetas;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageFetcher;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.InformActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostController;
import com.dormevio.zhiyue.android.view.activity.article.forum.ForumPostItemMoreDialog;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeViewController;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ForumHeaderView;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.AuthBlockList;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.OrderAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.TradeForum;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity also receives emoticon clicks from the input fragments and passes them on to the
 * comment input controller.
 */
public class ArticleForumNewActivity extends ArticleActivityView implements EmoticonGridFragment.OnEmojiconClickedListener,
		EmotionInputFragment.OnEmoticonBackspaceClickedListener, StickerGridFragment.OnStickerClickedListener {
	/**
	 * Bundle keys written by onSaveInstanceState and read back near the end of onCreate; the two
	 * sides must use the same keys.
	 */
	private static final String BUNDLE_COMMENTED = "bundle_commented";
	private static final String BUNDLE_COMMENT_STATE = "bundle_comment_state";
	private static final String BUNDLE_COMMENT_RESEVED_TEXT = "bundle_comment_reseved_text";
	private static final String BUNDLE_COMMENT_ID = "bundle_comment_id";
	private static final String BUNDLE_COMMENT_IMAGES = "bundle_comment_images";

	/**
	 * Intent extra that carries the item id set by buildIntent.
	 */
	static final String ITEM_ID = "ITEM_ID";
	/**
	 * Upper bound passed to LikeView.setLikeCount with every like count.
	 */
	private static final int MAX_COUNT_COMMENT = 999999;
	/**
	 * Returns null when itemId is blank, so callers must check for null before starting the
	 * activity. The CardMetaAtom is not placed in the Intent itself: ZhiyueBundle.put stores it
	 * and returns a long key, and only that key goes into the "atom" extra.
	 */
	public static Intent buildIntent(Context context, String itemId, CardMetaAtom cardMetaAtom) {

		if (StringUtils.isBlank(itemId))
			return null;

		Intent intent = new Intent(context, ArticleForumNewActivity.class);
		intent.putExtra(ITEM_ID, itemId);
		long atomId = ZhiyueBundle.getInstance().put(cardMetaAtom);
		intent.putExtra("atom", atomId);
		return intent;
	}

	/**
	 * deleted and sellStateChanged make finish() return result 2, and commented makes it return
	 * result 5 with the article id; isReverseChanged decides in onDestroy whether the
	 * reverse-order setting is saved.
	 */
	private boolean deleted = false;
	private boolean commented = false;
	private boolean blockUser = false;
	private boolean sellStateChanged = false;
	private boolean isReverseChanged = false;

	/**
	 * Starts as curAtom's article; for category 7 it is replaced by the reloaded copy. Most click
	 * handlers read it when they fire, not when they are set up.
	 */
	Article article;
	AudioPlayMap audioPlayMap;
	public CommentInputViewV2Controller commentInputViewController;

	/**
	 * The like button; it is also looked up by its id inside the like callbacks when its drawable
	 * is swapped.
	 */
	ImageView btnLike;
	/**
	 * Theme style read from the application; it picks which pair of like and liked drawables is
	 * used.
	 */
	int themeRes;
	LinearLayout layout_owner_group_product;
	/**
	 * Shows the winner grid and gives the adapter the new list. The adapter is created only for
	 * category 7 articles, so for other articles the grid gets a null adapter and stays empty.
	 */
	public void setWinners(List<GrabWinnerMeta> list) {

		GridViewForEmbed grabWinnerGridView = (GridViewForEmbed) articleViewItem.findViewById(R.id.grid_grab_result);

		articleViewItem.findViewById(R.id.lay_grab_result).setVisibility(View.VISIBLE);

		if (articleGrabAdapter != null) {
			articleGrabAdapter.setList(list);
		}
		grabWinnerGridView.setAdapter(articleGrabAdapter);
	}
	/**
	 * Holds the state of the more-actions dialog: owner filter, reverse order, delete,
	 * block/inform and trade state.
	 */
	MoreActions moreActions = null;
	LikeView likeView = null;
	ForumHeaderView forumHeaderView;
	UserInfo userInfo;
	UserStat userStat;
	/**
	 * isOwner filters comments to the article creator; isReverse reverses comment order and is
	 * read from the stored per-article setting in onCreate.
	 */
	boolean isOwner = false;
	boolean isReverse = false;
	ForumPostController forumPostController;

	/**
	 * Returns right after the notice when curAtom is null, before any layout is set. Most of the
	 * wiring runs only when both the article stat and the user stat are present. Inside that
	 * block, the order matters: the comment controller must exist before the forum post controller
	 * and before the background loads, because both use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// curAtom is filled by the superclass from the intent; without it there is nothing to
		// show.
		if (curAtom == null) {
			notice(R.string.error_article_data);
			return;
		}

		setContentView(R.layout.article_forum_new);

		super.initSlidingMenu(false);
		setTitleView(getResources().getString(R.string.article_info));

		// The article body is inflated apart from the window layout and passed to
		// ForumPostController, which shows it with the comment list.
		articleViewItem = getLayoutInflater().inflate(R.layout.forum_article_item, null);

		// An ad loads only when the application allows ads and the intent asks for one. One ad
		// type needs nothing here; the other fills the ad layout in the article header.
		if (zhiyueApplication.showAd() && ArticleActivityFactory.getInputNeedAd(getIntent())) {
			if (zhiyueApplication.getAdType().equals(AppParams.AdType.UMENG)) {
				// nothing to load for UMENG here
			} else if (zhiyueApplication.getAdType().equals(AppParams.AdType.BAIDU)) {
				RelativeLayout layout = (RelativeLayout) articleViewItem.findViewById(R.id.lay_ad_baidu);
				initBaiduAd(layout, zhiyueApplication.getAdSlot());
			}
		}

		articleJumper = new ArticleJumper(this, ArticleActivityFactory.getInputNeedAd(getIntent()));

		layout_owner_group_product = (LinearLayout) articleViewItem.findViewById(R.id.layout__group_product);

		forumHeaderView = new ForumHeaderView(articleViewItem.findViewById(R.id.creator_field), curAtom);

		themeRes = ((ZhiyueApplication) getApplication()).getThemeRes();
		btnLike = (ImageView) findViewById(R.id.btn__to_like);

		// Each theme maps to a like/liked drawable pair. Any theme not listed here leaves likeView
		// null.
		if (themeRes == R.style.cuttThemeStyle_District || themeRes == R.style.cuttThemeStyle_Grey) {
			likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById(R.id.count_article_like), R.drawable.icon_like_article,
					R.drawable.icon_liked_article, false);

		} else if (themeRes == R.style.cuttThemeStyle_Blue) {

			likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById(R.id.count_article_like),

			R.drawable.icon_like_article_blue, R.drawable.icon_liked_article_blue, false);
		} else if (themeRes == R.style.cuttThemeStyle_Pink) {

			likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById(R.id.count_article_like),

			R.drawable.icon_like_article_pink, R.drawable.icon_liked_article_pink, false);
		} else if (themeRes == R.style.cuttThemeStyle_Red_ckxx01) {

			likeView = new LikeView(findViewById(R.id.lay_like_view), btnLike, (TextView) findViewById(R.id.count_article_like),

			R.drawable.icon_like_article_ckxx, R.drawable.icon_liked_article_ckxx, false);
		}

		super.init(articleViewItem);

		article = curAtom.getArticle();

		ArticleStat stat = article.getStat();
		TextView title = (TextView) articleViewItem.findViewById(R.id.article_title_field);

		title.setText(article.getTitle());
		articleView.setData(article, article.getContent());

		// The reverse-order choice is stored per article id, so it comes back when the same
		// article is opened again.
		isReverse = zhiyueModel.getMyArticleReverseManager().isArticleReverse(article.getId());

		userInfo = article.getCreator();
		userStat = article.getUserStat();

		// Deletion is allowed for admins or for the creator. Block and inform are offered only
		// when the viewer is not the creator. A trade can be opened or closed only by its creator
		// on a trade intent, and its starting state follows article.isTradeClosed().
		boolean canDelete = false;
		boolean canBlockOrInform = true;
		User user = zhiyueModel.getUser();
		if (article != null && user != null) {
			if (user.isAdmin() || userInfo != null && StringUtils.equals(user.getId(), userInfo.getUserId()))
				canDelete = true;
		}
		SellStateType sellState = SellStateType.CAN_NOT_OPERATE;
		if (user != null && userInfo != null) {
			if (StringUtils.equals(user.getId(), userInfo.getUserId())) {
				canBlockOrInform = false;
				if (ArticleActivityFactory.getInputIsTrade(getIntent())) {
					sellState = SellStateType.OPENED;
					if (article.isTradeClosed())
						sellState = SellStateType.CLOSED;
				}
			}

		}

		// A null creator yields a null main user id, so the owner-only filter has no user to
		// filter by.
		moreActions = new MoreActions(userInfo != null ? userInfo.getUserId() : null, userStat != null ? userStat.getLiked() > 0 : false, isReverse, canDelete,
				canBlockOrInform, sellState, article);

		// Everything below needs both stat objects; if either is null the screen shows only the
		// title and content, with no comments, input or header actions.
		if (stat != null && userStat != null) {

			if (userInfo != null) {
				forumHeaderView.setDataOwner(getActivity(), zhiyueModel, userInfo.getName(), userInfo.getAvatar(), DateUtils.friendDate(article.getArticleTime()),
						userInfo.getRegion(), userInfo.getAddr(), userInfo.getLevel(), userInfo.getProduct(), article.getContact(), layout_owner_group_product);

				articleViewItem.findViewById(R.id.lay_user_info).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserInfoActivityFactory.start(getActivity(), userInfo.getUserId(), userInfo.getAvatar(), userInfo.getName(), false);

					}
				});
			} else {
				// With no creator, the header shows the admin name, no avatar or region, and level
				// 0.
				forumHeaderView.setDataOwner(getActivity(), zhiyueModel, getString(R.string.admin_name), null, DateUtils.friendDate(article.getArticleTime()), null,
						null, 0, null, null, layout_owner_group_product);
			}

			likeView.setLikeCount(stat.getLikeCount(), MAX_COUNT_COMMENT);

			if (userStat.getLiked() > 0) {
				likeView.setLiked();
			}

			// The sold-out label is shown only for trade intents whose trade is already closed.
			if (ArticleActivityFactory.getInputIsTrade(getIntent()) && getArticle().isTradeClosed()) {
				articleViewItem.findViewById(R.id.text_sell_out).setVisibility(View.VISIBLE);
			}

			final View footer = findViewById(R.id.footer);

			// Restores the unsent comment text after the activity is recreated; on a first launch
			// it starts empty.
			String initText = savedInstanceState != null ? savedInstanceState.getString(BUNDLE_COMMENT_STATE) : "";
			RelativeLayout layoutStartRecord = (RelativeLayout) footer.findViewById(R.id.lay_start_record);
			RelativeLayout cancelRecord = (RelativeLayout) footer.findViewById(R.id.lay_cancel_record);
			View voiceBg = findViewById(R.id.voice_post_bg);

			// The back-key callback hides the keyboard, drops any reply target, shows the fake
			// comment bar again and hides the grab password bar.
			CommentInputViewV2 commentInputView = new CommentInputViewV2(footer, initText, layoutStartRecord, cancelRecord, voiceBg,
					new EmoticonTextEdit.ArticleKeyDownBack() {

						@Override
						public void onBack() {
							ViewUtils.hideSoftInputMode(findViewById(R.id.text), getActivity(), true);
							commentInputViewController.onCancelReplyComment();
							commentInputViewController.setTextVisible(false);
							findViewById(R.id.false_comment_keyboard).setVisibility(View.VISIBLE);
							findViewById(R.id.text).setFocusable(false);

							findViewById(R.id.lay_grab_password).setVisibility(View.GONE);

						}
					});

			// The numbers 11, 21 and 22 passed here are the request codes this controller uses to
			// start other activities. onActivityResult routes those same codes back, so the two
			// places must stay in step.
			commentInputViewController = new CommentInputViewV2Controller(ArticleForumNewActivity.this, commentInputView, 11, false,
					new CommentInputViewController.ReplyMeta("", article.getId(), null), 21, 22);
			commentInputViewController.setVisible(true);

			audioPlayMap = new AudioPlayMap();

			// A full request is skipped when the content is empty, because the separate content
			// load below refreshes comments through resetComment. Category 7 always forces a full
			// request.
			boolean needFullRequest = true;

			if (article.isContentEmpty()) {
				needFullRequest = false;
			}

			if (article.getCat() == 7) {
				needFullRequest = true;
			}

			// The controller gets the ordering value 0 when reversed and 1 otherwise;
			// MoreActions.reload passes the same mapping.
			forumPostController = new ForumPostController(getActivity(), (LoadMoreListView) findViewById(R.id.list), articleViewItem, commentInputViewController,

			article.getId(), article.getCreator(), new ForumPostItemMoreDialog.OnReplyClickListener() {

				@Override
				public void onReply(String commentId, String userName) {
					// Long names are shortened for the reply hint: a 12-character name keeps its
					// first 10 characters and gains "..", while a name of 10 or fewer is kept
					// whole.
					String nameInHint = userName;
					int length = nameInHint.length();
					if (length > 10) {
						nameInHint = nameInHint.substring(0, 10) + "..";
					}

					String resvedText = "回复 " + nameInHint + "：";

					findViewById(R.id.false_comment_keyboard).setVisibility(View.GONE);

					// For category 7 articles with comment words, the password bar is shown and
					// isReply is set, so tapping the bar keeps this reply target instead of
					// resetting it.
					if (article.getCat() == 7 && StringUtils.isNotBlank(article.getCmtWords())) {
						isReply = true;
						setGrabCommend(article.getCmtWords());
					}

					commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(resvedText, article.getId(), commentId));
				}

			}, new ForumPostItemMoreDialog.OnDeletedCommentCallback() {

				@Override
				public void onDeletedComment() {
					// Deleting a comment counts as a change, so finish() reports result 5. The
					// stored count is kept at 0 or more, but the raw value goes to
					// setCommentCount; a result of -1 just hides the label there.
					commented = true;
					if (curAtom.getArticle().getStat() != null) {
						int num = curAtom.getArticle().getStat().getCommentCount() - 1;
						curAtom.getArticle().getStat().setCommentCount(num >= 0 ? num : 0);
						setCommentCount(num);
					}
				}
			}, audioPlayMap, isReverse ? 0 : 1, 1, "", getString(R.string.forum_no_more_comment),
					article.getCmts(), needFullRequest, true);

			// Category 7 articles are always reloaded in full. The loaded copy then drives the
			// countdown, the winners and the grab rules.
			if (article.getCat() == 7) {
				articleGrabAdapter = new ArticleGrabAdapter(getActivity());
				forumPostController.setGrabWinnerAdapter(articleGrabAdapter);
				ArticleJumper mArticleJumper = new ArticleJumper(getActivity());
				GenericAsyncTask.Callback<Article> loadFinish = new GenericAsyncTask.Callback<Article>() {

					@Override
					public void onBegin() {
						articleView.setLoading(true);
						forumPostController.setLoading(true);

						// The article view is hidden while it loads and shown again as soon as any
						// result arrives, error or not.
						articleViewItem.setVisibility(View.GONE);

					}

					@Override
					public void handle(Exception e, Article result, int code) {

						articleViewItem.setVisibility(View.VISIBLE);

						// The activity may have finished while the request ran; its views must not
						// be touched then.
						if (getActivity().isFinishing())
							return;

						articleView.setLoading(false);
						if (e != null) {
							notice(e.getMessage());
							return;
						}
						if (result == null) {
							notice(R.string.load_data_failed);
							return;
						}

						// The start time comes from the article held before this load, since the
						// next line replaces it. The countdown in initGrabStatus measures from
						// this value.
						grabStartTime = article.getClientStartTime();

						article = result;
						userInfo = article.getCreator();
						userStat = article.getUserStat();
						articleView.setData(result, result.getContent());

						if (result.getCreator() == null) {
							forumHeaderView.setRegion(null, null);
						} else {
							forumHeaderView.setRegion(result.getCreator().getRegion(), result.getCreator().getAddr());
						}
						forumHeaderView.setContact(getActivity(), result.getContact());

						if (userInfo != null) {
							forumHeaderView.setDataOwner(getActivity(), zhiyueModel, userInfo.getName(), userInfo.getAvatar(),
									DateUtils.friendDate(article.getArticleTime()), userInfo.getRegion(), userInfo.getAddr(), userInfo.getLevel(),
									userInfo.getProduct(), article.getContact(), layout_owner_group_product);

							articleViewItem.findViewById(R.id.lay_user_info).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									UserInfoActivityFactory.start(getActivity(), userInfo.getUserId(), userInfo.getAvatar(), userInfo.getName(), false);

								}
							});
						} else {
							forumHeaderView.setDataOwner(getActivity(), zhiyueModel, getString(R.string.admin_name), null, DateUtils.friendDate(article
									.getArticleTime()), null, null, 0, null, null, layout_owner_group_product);
						}

						// MoreActions keeps its own article reference and main user id, so both
						// are updated to the reloaded copy.
						moreActions.resetInfo(userInfo != null ? userInfo.getUserId() : null, result);

						String title = "";

						// The prefix is wrapped in brackets unless it already starts with "[" and
						// ends with "]". For "Sale" the title becomes "[Sale] " plus the title,
						// and the first 6 characters are colored. "[Sale" becomes "[[Sale]".
						if (StringUtils.isNotBlank(result.getPrefix())) {
							String prefix = result.getPrefix();
							if (!prefix.startsWith("[") || !prefix.endsWith("]")) {
								prefix = "[" + prefix + "]";
							}
							int prefixLength = prefix.length();
							title = prefix + " " + result.getTitle();
							SpannableStringBuilder style = new SpannableStringBuilder(title);
							style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.iOS7_f0__district)), 0, prefixLength,
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							((TextView) articleViewItem.findViewById(R.id.article_title_field)).setText(style);

						} else {
							((TextView) articleViewItem.findViewById(R.id.article_title_field)).setText(result.getTitle());
						}
						
						// Uses the reloaded stat, so the count shown matches the server copy.
						setCommentCount(article.getStat().getCommentCount());
						
						likeView.setLikeCount(result.getStat().getLikeCount(), MAX_COUNT_COMMENT);
						if (result.getUserStat().getLiked() > 0) {
							likeView.setLiked();
						}

						// Status 2 starts the per-second countdown. Any other status hides the
						// waiting-time layout.
						if (result.getStatus() == 2) {

							startTimeChange(result.getRemainSeconds());
						} else {
							articleViewItem.findViewById(R.id.lay_grab_waiting_time).setVisibility(View.GONE);

						}

						// For status 3 or 4 the winner list is fetched separately. It fills the
						// grid only when the response code is 0 and the list is not empty.
						if (result.getStatus() == 3 || result.getStatus() == 4) {
							OrderAsyncTask orderAsyncTask = new OrderAsyncTask(zhiyueModel);
							orderAsyncTask.getGrabWinners(article.getId(), new GenericAsyncTask.Callback<GrabWinnerMetas>() {
								@Override
								public void onBegin() {
								}

								@Override
								public void handle(Exception e, GrabWinnerMetas result, int code) {
									if (e != null || result == null || result.getCode() != 0) {
										notice("获取获奖列表失败");
										return;
									}
									if (result.getData() != null && result.getData().size() > 0) {
										setWinners(result.getData());
									}
								}
							});
						}
						// Shows the grab rules, start and end times and comment words from the
						// reloaded article.
						setGrabRules(articleViewItem.findViewById(R.id.lay_grab), result);

					}
				};
				mArticleJumper.loadGrabArticle(article.getId(), loadFinish);

			} else if (article.isContentEmpty()) {
				// Fetches the content the atom lacked, asking for comments in the same order as
				// isReverse.
				ArticleJumper mArticleJumper = new ArticleJumper(getActivity());
				GenericAsyncTask.Callback<Article> loadFinish = new GenericAsyncTask.Callback<Article>() {

					@Override
					public void onBegin() {
						articleView.setLoading(true);
						forumPostController.setLoading(true);
					}

					@Override
					public void handle(Exception e, Article result, int code) {
						if (getActivity().isFinishing())
							return;

						articleView.setLoading(false);
						if (e != null) {
							notice(e.getMessage());
							return;
						}
						if (result == null) {
							notice(R.string.load_data_failed);
							return;
						}

						articleView.setData(result, result.getContent());
						forumPostController.resetComment(result.getCmts());

						if (result.getCreator() == null) {
							forumHeaderView.setRegion(null, null);
						} else {
							forumHeaderView.setRegion(result.getCreator().getRegion(), result.getCreator().getAddr());
						}

						forumHeaderView.setContact(getActivity(), result.getContact());

						// Keeps the pin flag of the article already held, since the freshly loaded
						// copy replaces curAtom's article.
						if (article != null) {
							result.setPin(article.getPin());
						}
						curAtom.setArticle(result);

					}
				};
				if (isReverse) {

					mArticleJumper.loadArticleContent(article.getItemId(), true, 0, loadFinish);
				} else {
					mArticleJumper.loadArticleContent(article.getItemId(), true, 1, loadFinish);
				}
			}

			// Runs before the like button listener below is set; that listener replaces the empty
			// one on the same view set in setFootCommentView.
			setFootCommentView();
			initOwner();
			// Uses the count from the article first held; category 7 loads update it again when
			// they finish.
			setCommentCount(article.getStat().getCommentCount());

			// State restored from the bundle: the commented flag, pending images (which also open
			// the more panel), the reply target, then the owner and reverse flags of MoreActions.
			// Any exception skips the rest of the restore.
			if (savedInstanceState != null) {

				try {
					commented = savedInstanceState.getBoolean(BUNDLE_COMMENTED, false);

					String bundleInitImages = savedInstanceState.getString(BUNDLE_COMMENT_IMAGES);
					if (StringUtils.isNotBlank(bundleInitImages)) {
						List<ImageDraftImpl> imageDraftList = JsonParser.getArrayEx(bundleInitImages, ImageDraftImpl.class);
						if (imageDraftList != null) {
							commentInputViewController.setImageList(imageDraftList);
							commentInputViewController.setMoreViewPanelVisible(true);
						}
					}

					String bundleCommentId = savedInstanceState.getString(BUNDLE_COMMENT_ID);
					if (StringUtils.isNotBlank(bundleCommentId)) {
						String bundleResvedText = savedInstanceState.getString(BUNDLE_COMMENT_RESEVED_TEXT);
						commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(bundleResvedText, article.getId(), bundleCommentId));
					}

					// This also reloads the comment list with the restored owner and reverse
					// filters, using source 0.
					moreActions.onRestoreInstanceState(savedInstanceState);
				} catch (Exception e) {
				}
			}
			// After a posted comment, the normal order refreshes the whole list. The reversed
			// order instead parses the comment from the message extra, sets the current user on it
			// and adds it locally.
			commentInputViewController.setCallback(new CommentInputViewController.Callback() {

				@Override
				public void onNewComment(ActionMessage actionMessage) {
					if (!moreActions.isReverse) {

						forumPostController.refresh();
					} else if (StringUtils.isNotBlank(actionMessage.getExtra())) {
						try {
							ArticleComment articleComment = JsonParser.getValueEx(actionMessage.getExtra(), ArticleComment.class);
							if (articleComment != null) {
								articleComment.setUser(new UserInfo(zhiyueModel.getUser()));
							}
							forumPostController.addNewComment(articleComment);
						} catch (Exception e) {
							// do nothing
						}
					}
					commented = true;

					// Raises the stored and displayed count by one. commented is set above, so
					// finish() will report result 5.
					if (curAtom.getArticle().getStat() != null) {
						int num = curAtom.getArticle().getStat().getCommentCount() + 1;
						curAtom.getArticle().getStat().setCommentCount(num);
						setCommentCount(num);
					}

					findViewById(R.id.lay_grab_password).setVisibility(View.GONE);

					// A win result of 1 opens the grab dialog with the message and description the
					// server sent.
					if (actionMessage.getWin() != null) {
						if (actionMessage.getWin().getResult() == 1) {
							ArticleGrabDialog grabDialog = new ArticleGrabDialog(getActivity());
							String title = actionMessage.getWin().getMessage();
							String desc = actionMessage.getWin().getDesc();
							grabDialog.show(title, desc, article);
						}
					}
					if (actionMessage.getWinners() != null && actionMessage.getWinners().size() > 0) {
						setWinners(actionMessage.getWinners());
					}

				}
			});

			// The header more button opens the MoreActions dialog; its options depend on the flags
			// worked out earlier in onCreate.
			findViewById(R.id.header_more).setVisibility(View.VISIBLE);
			findViewById(R.id.header_more).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreActions.show();
				}
			});

			findViewById(R.id.header_share).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onShareClick(view);
				}
			});

			// Category 7 articles use the grab like request, others the normal one. Both callbacks
			// set the liked or unliked drawable for the current theme from the boolean result.
			btnLike.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (article.getCat() == 7) {
						onGrabLikeClick(article, new LikeViewController.Callback() {

							@Override
							public void handle(boolean result) {
								if (result) {

									if (themeRes == R.style.cuttThemeStyle_District || themeRes == R.style.cuttThemeStyle_Grey) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_liked_article));
									} else if (themeRes == R.style.cuttThemeStyle_Blue) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_liked_article_blue));
									} else if (themeRes == R.style.cuttThemeStyle_Pink) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_liked_article_pink));
									} else if (themeRes == R.style.cuttThemeStyle_Red_ckxx01) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_liked_article_ckxx));
									}
								} else {
									if (themeRes == R.style.cuttThemeStyle_District || themeRes == R.style.cuttThemeStyle_Grey) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_like_article));
									} else if (themeRes == R.style.cuttThemeStyle_Blue) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_like_article_blue));
									} else if (themeRes == R.style.cuttThemeStyle_Pink) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_like_article_pink));
									} else if (themeRes == R.style.cuttThemeStyle_Red_ckxx01) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_like_article_ckxx));
									}
								}
							}
						});
					} else {
						onLikeClick(null, new LikeViewController.Callback() {

							@Override
							public void handle(boolean result) {
								if (result) {

									if (themeRes == R.style.cuttThemeStyle_District || themeRes == R.style.cuttThemeStyle_Grey) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_liked_article));
									} else if (themeRes == R.style.cuttThemeStyle_Blue) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_liked_article_blue));
									} else if (themeRes == R.style.cuttThemeStyle_Pink) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_liked_article_pink));
									} else if (themeRes == R.style.cuttThemeStyle_Red_ckxx01) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_liked_article_ckxx));
									}
								} else {
									if (themeRes == R.style.cuttThemeStyle_District || themeRes == R.style.cuttThemeStyle_Grey) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_like_article));
									} else if (themeRes == R.style.cuttThemeStyle_Blue) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_like_article_blue));
									} else if (themeRes == R.style.cuttThemeStyle_Pink) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_like_article_pink));
									} else if (themeRes == R.style.cuttThemeStyle_Red_ckxx01) {
										((ImageView) findViewById(R.id.btn__to_like)).setImageDrawable(getResources()

										.getDrawable(R.drawable.icon_like_article_ckxx));
									}
								}
							}
						});
					}

				}

			});

			// A touch on the article body hides the keyboard, shows the fake comment bar and drops
			// any reply target. Returning false lets the view still handle the touch.
			articleViewItem.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

						findViewById(R.id.false_comment_keyboard).setVisibility(View.VISIBLE);
						ViewUtils.hideSoftInputMode(view, getActivity(), true);
						commentInputViewController.onCancelReplyComment();
					}
					return false;

				}
			});

			// Same as the body listener, but it also unfocuses the web view and hides the grab
			// password bar; returning false keeps the page scrollable and clickable.
			articleView.webView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						findViewById(R.id.false_comment_keyboard).setVisibility(View.VISIBLE);
						ViewUtils.hideSoftInputMode(v, getActivity(), true);
						commentInputViewController.onCancelReplyComment();
						articleView.webView.setFocusable(false);

						findViewById(R.id.lay_grab_password).setVisibility(View.GONE);


					}
					return false;
				}
			});

			// A failure to write the local CSS file is only printed and does not stop the screen.
			try {
				zhiyueApplication.getZhiyueModel().genLocalCssFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Adapter for the grab winner grid; each cell shows a name, an avatar and an amount. getCount
	 * reads the list directly, so a list must be set before the adapter is attached, as setWinners
	 * does.
	 */
	public class ArticleGrabAdapter extends BaseAdapter {
		List<GrabWinnerMeta> list;
		Activity activity;
		Map<Integer, Integer> map;
		List<Map<Integer, Integer>> moneyList;
		int winnerMoney;
		int pos;

		public ArticleGrabAdapter(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Replaces the list and clears the amount map and money list before notifying the grid to
		 * redraw.
		 */
		public void setList(List<GrabWinnerMeta> list) {
			this.list = list;
			moneyList = new ArrayList<Map<Integer, Integer>>();
			map = new HashMap<Integer, Integer>();
			notifyDataSetChanged();
		}

		/**
		 * Returns the largest amount in the map, or 0 when the map is empty. With amounts {0:500,
		 * 1:1200, 2:800} the sorted copy ends in 1200.
		 */
		private int calculateMax() {
			int max = 0;
			if (map != null && map.size() > 0) {
				Collection c = map.values();
				Object[] obj = c.toArray();
				Arrays.sort(obj);
				max = (Integer) obj[obj.length - 1];
			}
			return max;
		}

		/**
		 * Maps each position to its amount, then sets pos to a position that holds the top amount.
		 * With ties, pos is the key of the last match in the map's iteration order. When the top
		 * amount is 0, pos is left as it was.
		 */
		private void setMap() {
			for (int i = 0; i < list.size(); i++) {
				GrabWinnerMeta grabWinnerMeta = list.get(i);
				map.put(i, grabWinnerMeta.getAmount());
			}

			winnerMoney = calculateMax();

			if (winnerMoney != 0) {
				Set set = map.entrySet();
				List<Integer> arrayList = new ArrayList<Integer>();
				for (Iterator iterator = set.iterator(); iterator.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					if ((Integer) entry.getValue() == winnerMoney) {
						arrayList.add((Integer) entry.getKey());
					}
				}
				if (arrayList != null && arrayList.size() > 0) {
					pos = arrayList.get(arrayList.size() - 1);
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null)
				convertView = createView();

			final GrabWinnerMeta grabWinnerMeta = list.get(position);

			TextView name = (TextView) convertView.findViewById(R.id.grab_reward_name);
			ImageView image = (ImageView) convertView.findViewById(R.id.grab_reward_avatar);
			TextView money = (TextView) convertView.findViewById(R.id.grab_reward_price);

			if (grabWinnerMeta != null) {
				name.setText(grabWinnerMeta.getName());
				// Amounts are divided by 100.0 for display, so 1250 shows as 12.5 followed by the
				// unit character.
				money.setText(grabWinnerMeta.getAmount() / 100.0 + "元");

				// A blank avatar falls back to the bundled default avatar drawable.
				if (StringUtils.isNotBlank(grabWinnerMeta.getAvatar())) {
					ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(grabWinnerMeta.getAvatar(), image, ImageLoaderZhiyue.getUserAvatarImageOptions());
				} else {
					ImageLoaderZhiyue.getInstance().displayImagePortrait60to60("drawable://" + R.drawable.default_avatar, image,
							ImageLoaderZhiyue.getUserAvatarImageOptions());
				}

			}
			return convertView;
		}

		private View createView() {
			return View.inflate(activity, R.layout.article_grab_result_item, null);
		}
	}

	/**
	 * Shows the grab password bar with the given words. Tapping it fills the comment box with the
	 * article's comment words and hides the bar again. Unless a reply was started through onReply,
	 * it first resets the reply target to the default one.
	 */
	private void setGrabCommend(String commend) {
		findViewById(R.id.lay_grab_password).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.text_grab_password)).setText(commend);

		findViewById(R.id.lay_grab_password).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.false_comment_keyboard).setVisibility(View.GONE);


				if (!isReply) {
					if (!commentInputViewController.isDefaultReplayMeta()) {
						commentInputViewController.clearReplyComment();
					}

					commentInputViewController.beginReplyMeta(commentInputViewController.getDefaultReplayMeta());
				}
				commentInputViewController.setCommentContent(article.getCmtWords());

				findViewById(R.id.lay_grab_password).setVisibility(View.GONE);

			}
		});
	}

	/**
	 * Fills the grab rules panel from the given article, not from the field. A row is hidden when
	 * its text is blank. Non-blank comment words also switch the comment controller into grab
	 * mode.
	 */
	private void setGrabRules(View view, Article article) {
		view.setVisibility(View.VISIBLE);
		setGrabTime(article.getStartTime(), (TextView) view.findViewById(R.id.date_grab_start));
		setGrabTime(article.getEndTime(), (TextView) view.findViewById(R.id.date_grab_end));
		if (StringUtils.isNotBlank(article.getCmtWords())) {
			commentInputViewController.setIsGrab(true);
			String cmtWords = article.getCmtWords();
			// Brackets are added unless the words already start with "[" and end with "]".
			if (!cmtWords.startsWith("[") || !cmtWords.endsWith("]")) {
				cmtWords = "[" + cmtWords + "]";
			}
			((TextView) view.findViewById(R.id.grab_command_article)).setText(cmtWords);
		} else {
			view.findViewById(R.id.lay_grab_cmt).setVisibility(View.GONE);
		}

		if (article.getRule() != null) {
			if (StringUtils.isNotBlank(article.getRule().getFloors())) {
				((TextView) view.findViewById(R.id.grab_reward_floor)).setText(article.getRule().getFloors());
			} else {
				view.findViewById(R.id.lay_grab_floor).setVisibility(View.GONE);
			}

			if (StringUtils.isNotBlank(article.getRule().getDesc())) {
				((TextView) view.findViewById(R.id.grab_reward)).setText(article.getRule().getDesc());
			} else {
				view.findViewById(R.id.lay_grab_get).setVisibility(View.GONE);
			}

		}

		if (article.getWinners() != null && article.getWinners().size() > 0) {
			setGrabResult(article.getWinners());
		}
	}

	/**
	 * timeLong is in epoch milliseconds; SimpleDateFormat accepts a Number and formats it in the
	 * device's default time zone.
	 */
	private void setGrabTime(long timeLong, TextView textView) {
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		textView.setText(formater.format(timeLong));
	}

	/**
	 * Only makes the winner grid visible; the grid's contents come from setWinners.
	 */
	private void setGrabResult(List<UserInfo> userInfos) {
		articleViewItem.findViewById(R.id.grid_grab_result).setVisibility(View.VISIBLE);
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	/**
	 * Seconds per minute, hour and day, used to split the countdown.
	 */
	static final long MiniteToSecond = 60;
	static final long HourToSecond = 3600;
	static final long DayToSecond = 3600 * 24;
	long grabStartTime;
	Handler handler;
	Runnable runnable;
	/**
	 * cancel is true while no countdown runs; startTimeChange clears it and stopTimeChange sets it
	 * again.
	 */
	boolean cancel = true;
	ArticleGrabAdapter articleGrabAdapter;
	/**
	 * Does nothing if a countdown is already running. Otherwise it creates the handler and a
	 * runnable that redraws the countdown and reposts itself one second later, as long as cancel
	 * is still false.
	 */
	private void startTimeChange(final long remainSeconds) {
		if (cancel) {
			cancel = false;
			if (handler == null) {
				handler = new Handler();
			}

			if (runnable == null) {
				runnable = new Runnable() {
					@Override
					public void run() {
						if (!cancel) {
							initGrabStatus(remainSeconds);
							onEachSecond();
						}
					}
				};
			}
			// The first redraw happens one second after the start, since onEachSecond only
			// schedules the runnable.
			onEachSecond();
		}
	}

	/**
	 * Removes the pending runnable and drops the handler and runnable, so a later startTimeChange
	 * builds fresh ones. onDestroy calls this so nothing is posted after the screen is gone.
	 */
	private void stopTimeChange() {
		cancel = true;
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
			handler = null;
			runnable = null;
		}
	}

	/**
	 * A null handler or runnable, as after stopTimeChange, stops the chain of reposts.
	 */
	private void onEachSecond() {
		if (handler != null && runnable != null)
			handler.postDelayed(runnable, 1000);
	}

	View articleViewItem;

	/**
	 * Counts down to grabStartTime in whole seconds and hides the layout once that time has
	 * passed. For 3725000 ms left: 3725 s gives 1 hour, 2 minutes and 5 seconds, shown as "01",
	 * "02", "05". Hours are not capped at 24.
	 */
	private void initGrabStatus(final long remainSeconds) {
		RelativeLayout grabRemindLayout = (RelativeLayout) articleViewItem.findViewById(R.id.lay_grab_waiting_time);

		final TextView remindHour = (TextView) grabRemindLayout.findViewById(R.id.hour);
		final TextView remindMin = (TextView) grabRemindLayout.findViewById(R.id.min);
		final TextView remindSec = (TextView) grabRemindLayout.findViewById(R.id.sec);

		long curTime = System.currentTimeMillis();
		// Integer division drops the part below one second.
		long waitStartTimeSecond = (grabStartTime - curTime) / 1000;

		if (waitStartTimeSecond < 0) {
			grabRemindLayout.setVisibility(View.GONE);
		} else {
			long hour = waitStartTimeSecond / HourToSecond;
			long minite = (waitStartTimeSecond % HourToSecond) / MiniteToSecond;
			long sec = (waitStartTimeSecond % MiniteToSecond);
			grabRemindLayout.setVisibility(View.VISIBLE);
			remindHour.setText(hour < 10 ? "0" + Long.toString(hour) : Long.toString(hour));
			remindMin.setText(minite < 10 ? "0" + Long.toString(minite) : Long.toString(minite));
			remindSec.setText(sec < 10 ? "0" + Long.toString(sec) : Long.toString(sec));
		}
	}

	/**
	 * Sets up the header pair of reverse-order buttons; only one is visible at a time. Each tap
	 * flips the setting, reloads comments with source 2 and updates the stored per-article
	 * setting.
	 */
	private void initOwner() {
		final View reverse = findViewById(R.id.header_btn_owner);
		final View reverseCancel = findViewById(R.id.header_btn_owner_seletcted);

		if (isReverse) {
			reverse.setVisibility(View.GONE);
			reverseCancel.setVisibility(View.VISIBLE);
		} else {
			reverse.setVisibility(View.VISIBLE);
			reverseCancel.setVisibility(View.GONE);
		}

		reverse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isReverse = true;
				moreActions.resetReverse(isReverse);
				moreActions.reload(isOwner, isReverse, 2);

				zhiyueModel.getMyArticleReverseManager().setArticleReverse(getArticle().getId());
				// Each change flips isReverseChanged, so after an even number of taps it is false
				// again and onDestroy does not save.
				if(isReverseChanged){
					isReverseChanged = false;
				}else{
					isReverseChanged =true;
				}
				
				reverse.setVisibility(View.GONE);
				reverseCancel.setVisibility(View.VISIBLE);
			}
		});

		reverseCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isReverse = false;
				moreActions.resetReverse(isReverse);
				moreActions.reload(isOwner, isReverse, 2);

				zhiyueModel.getMyArticleReverseManager().resetArticleReverse(getArticle().getId());
				if(isReverseChanged){
					isReverseChanged = false;
				}else{
					isReverseChanged =true;
				}
				reverse.setVisibility(View.VISIBLE);
				reverseCancel.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Wires the fake comment bar, the real text field and the share button. Tapping the fake bar
	 * swaps in the real input with the default reply target.
	 */
	private void setFootCommentView() {
		findViewById(R.id.false_text).setEnabled(true);

		findViewById(R.id.false_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.false_comment_keyboard).setVisibility(View.GONE);

				if (!commentInputViewController.isDefaultReplayMeta()) {
					commentInputViewController.clearReplyComment();
				}

				commentInputViewController.beginReplyMeta(commentInputViewController.getDefaultReplayMeta());

				// The grab password bar appears only for category 7 articles with comment words,
				// status 3, a signed-in user and text that does not yet contain those words. In
				// every other case it is hidden.
				if (article.getCat() == 7 && StringUtils.isNotBlank(article.getCmtWords())) {
					String text = ((TextView) findViewById(R.id.text)).getText().toString().trim();
					if (article.getStatus() == 3 && !text.contains(article.getCmtWords()) && !zhiyueModel.isUserAnonymous()) {
						setGrabCommend(article.getCmtWords());
					} else {
						findViewById(R.id.lay_grab_password).setVisibility(View.GONE);
					}
				} else {
					findViewById(R.id.lay_grab_password).setVisibility(View.GONE);
				}

			}
		});

		findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (article.getCat() == 7 && StringUtils.isNotBlank(article.getCmtWords())) {
					String text = ((TextView) findViewById(R.id.text)).getText().toString().trim();
					if (article.getStatus() == 3 && !text.contains(article.getCmtWords()) && !zhiyueModel.isUserAnonymous()) {
						setGrabCommend(article.getCmtWords());
					} else {
						findViewById(R.id.lay_grab_password).setVisibility(View.GONE);
					}
				} else {
					findViewById(R.id.lay_grab_password).setVisibility(View.GONE);
				}
			}
		});

		findViewById(R.id.btn__to_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onShareClick(v);
			}
		});

		// Empty placeholder on the like button; onCreate sets the real listener on the same view
		// afterward.
		findViewById(R.id.btn__to_like).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Called by the MoreActions owner buttons so the header reverse buttons reload with the same
	 * owner filter.
	 */
	public void resetOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	/**
	 * A count above 0 fills the comment-count label from the string resource; 0 or a negative
	 * value hides it.
	 */
	private void setCommentCount(int count) {
		String str = "" + count;
		if (count > 0) {
			((TextView) findViewById(R.id.text_count_comment)).setText(String.format(getString(R.string.text_count_comment), str));
			findViewById(R.id.text_count_comment).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.text_count_comment).setVisibility(View.GONE);
		}
	}

	/**
	 * The countdown is stopped before image views are recycled. The reverse setting is saved in
	 * the background only when it changed an odd number of times since the screen opened.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		stopTimeChange();
		
		ImageWorker.recycleImageViewChilds(findViewById(R.id.article_root));
		ImageWorker.recycleImageViewChilds(articleViewItem);
		
		if(isReverseChanged){
			GenericAsyncTask<Boolean> articleExecuteAsyncTask = new GenericAsyncTask<Boolean>() {
				
				@Override
				protected void query(GenericAsyncTask<Boolean>.Result result)
						throws Exception {
					zhiyueModel.getMyArticleReverseManager().saveMyArticleReverse();
					
				}
			};
			
			articleExecuteAsyncTask.execute();
			
		}

	}

	/**
	 * Codes 1 to 3 go to share binding. Code 11 and codes 21 and 22 are the request codes given to
	 * the comment controller in onCreate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
		case 2:
		case 3:
			onShareBindActivityResult(requestCode, resultCode, data, getArticle());
			break;
		case 11:
			// A result code other than 1 brings back the fake comment bar. A result of 1 hides the
			// binding prompt and starts a default reply, pre-filled with the comment words for
			// category 7.
			if (resultCode != 1) {
				findViewById(R.id.false_comment_keyboard).setVisibility(View.VISIBLE);
			} else {
				commentInputViewController.setSnsBindShow(false);

				commentInputViewController.beginReplyMeta(commentInputViewController.getDefaultReplayMeta());

				if (article.getCat() == 7 && StringUtils.isNotBlank(article.getCmtWords())) {
					commentInputViewController.setCommentContent(article.getCmtWords());
				}
			}
			break;
		case 21:
		case 22:
			commentInputViewController.onActivityResult(requestCode, resultCode, data);
			break;

		default:
			break;
		}
	}

	/**
	 * Releases audio players when the screen loses focus; audioPlayMap is null when onCreate
	 * returned early.
	 */
	@Override
	protected void onPause() {
		Log.d("ArticleActivityView", "onPause(), cancel all");

		super.onPause();
		if (audioPlayMap != null) {
			audioPlayMap.recycle();
		}
	}

	public void onFinishClick(View v) {
		finish();
	}

	/**
	 * Opens the article URL in the in-app browser; nothing happens when curAtom is null.
	 */
	public void onLinkClick(View v) {
		if (curAtom != null) {
			InternalBrowserFactory.start(getActivity(), curAtom.getArticleTitle(), curAtom.getArticle().getUrl(), false, true, null, true);
		}
	}

	/**
	 * Sets the result before super.finish(). Deletion or a trade change gives result 2 and takes
	 * priority over a posted comment, which gives result 5 with the article id in "ARTICLE_ID".
	 * Otherwise no result is set.
	 */
	@Override
	public void finish() {
		Log.d("ArticleActivityView", "finish()");
		final View listView = findViewById(R.id.list);
		ImageFetcher.recycleImageViewChilds(listView);
		if (deleted || sellStateChanged) {
			setResult(2);
		} else if (commented) {
			Intent intent = new Intent();
			intent.putExtra("ARTICLE_ID", getArticle().getId());
			setResult(5, intent);
		}

		super.finish();
	}

	/**
	 * Saves the typed text, the commented flag, any pending images as JSON, the reply target and
	 * the MoreActions flags. If any step throws, the rest is skipped.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			outState.putString(BUNDLE_COMMENT_STATE, ((EditText) findViewById(R.id.text)).getText().toString());
			outState.putBoolean(BUNDLE_COMMENTED, commented);

			if (commentInputViewController != null && commentInputViewController.getImageInfos() != null) {
				if (commentInputViewController.getImageInfos().size() > 0) {
					String imagesText = JsonWriter.writeValue(commentInputViewController.getImageInfos());
					outState.putString(BUNDLE_COMMENT_IMAGES, imagesText);
				}
			}

			// Only a reply to a specific comment is saved; a default reply with a blank comment id
			// is not.
			CommentInputViewController.ReplyMeta replyMeta = commentInputViewController.getReplyMeta();
			if (replyMeta != null && StringUtils.isNotBlank(replyMeta.getCommentId())) {
				outState.putString(BUNDLE_COMMENT_ID, replyMeta.getCommentId());
				outState.putString(BUNDLE_COMMENT_RESEVED_TEXT, replyMeta.getResevedText());
			}

			moreActions.onSaveInstanceState(outState);
		} catch (Exception e) {
		}
	}

	/**
	 * Gives the superclass the like view built for the current theme.
	 */
	@Override
	protected LikeView getLikeView() {
		return likeView;
	}

	@Override
	protected int getShareImageIndex() {
		return 0;
	}

	@Override
	public void onEmojiconClicked(Emoticon emojicon) {
		commentInputViewController.onEmojiconClicked(emojicon);
	}

	@Override
	public void onEmoticonBackspaceClicked(View v) {
		commentInputViewController.onEmoticonBackspaceClicked(v);
	}

	/**
	 * Stickers are turned off for this screen, so onStickerClicked does nothing.
	 */
	@Override
	public boolean needSticker() {
		return false;
	}

	@Override
	public void onStickerClicked(Sticker sticker) {
	}

	/**
	 * Backs the full-screen more-actions dialog. It keeps its own copies of the owner and reverse
	 * flags, the permissions and the trade state, and acts through forumPostController and the
	 * activity's flags. Its views are looked up again each time show() builds the dialog.
	 */
	class MoreActions {
		private static final String BUNDLE_IS_OWNER = "bundle_is_owner";
		private static final String BUNDLE_IS_REVERSE = "bundle_is_reverse";

		Article article;

		boolean isLike;
		boolean isOwner;
		public boolean isReverse;
		boolean canDelete;
		boolean canBlockOrInform;
		SellStateType sellState;

		/**
		 * The owner filter always starts off; onRestoreInstanceState or the owner button turns it
		 * on.
		 */
		MoreActions(String mainUserId, boolean isLike, boolean isReverse, boolean canDelete, boolean canBlockOrInform, SellStateType sellState, Article article) {
			this.mainUserId = mainUserId;
			this.isLike = isLike;
			this.isOwner = false;
			this.isReverse = isReverse;
			this.canDelete = canDelete;
			this.canBlockOrInform = canBlockOrInform;
			this.sellState = sellState;
			this.article = article;

		}

		/**
		 * Only the owner and reverse flags survive recreation; the permissions are worked out
		 * again in onCreate.
		 */
		public void onSaveInstanceState(Bundle outState) {
			try {
				outState.putBoolean(BUNDLE_IS_OWNER, isOwner);
				outState.putBoolean(BUNDLE_IS_REVERSE, isReverse);
			} catch (Exception e) {
			}

		}

		/**
		 * Restores both flags and reloads comments with them, using source 0.
		 */
		public void onRestoreInstanceState(Bundle savedInstanceState) {

			if (savedInstanceState != null) {
				try {
					isOwner = savedInstanceState.getBoolean(BUNDLE_IS_OWNER, false);
					isReverse = savedInstanceState.getBoolean(BUNDLE_IS_REVERSE, false);
					reload(isOwner, isReverse, 0);

				} catch (Exception e) {
				}
			}

		}

		public void resetReverse(boolean isReverse) {
			this.isReverse = isReverse;
		}

		/**
		 * The main user id is passed only when the owner filter is on, and the order is 0 when
		 * reversed and 1 otherwise. from tells the controller which control asked: the header
		 * buttons pass 2, the dialog and restore pass 0.
		 */
		public void reload(boolean isOwner, boolean isReverse, int from) {

			forumPostController.reload(isOwner ? mainUserId : null, isReverse ? 0 : 1, 1, from);

		}

		/**
		 * Called after a category 7 reload so delete, block and trade act on the new copy.
		 */
		public void resetInfo(String mainUserId, Article article) {
			this.mainUserId = mainUserId;
			this.article = article;
		}

		/**
		 * Builds a new dialog on each call, sized to the full display; tapping the background
		 * layout dismisses it. Image views in it are recycled on dismiss, so each show inflates a
		 * fresh layout.
		 */
		public void show() {
			final Dialog dialog = new Dialog(getActivity(), R.style.common_dialog);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			final View moreRoot = inflater.inflate(R.layout.article_more_action, null);

			moreRoot.findViewById(R.id.lay_more_action).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
				}
			});

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					ImageWorker.recycleImageViewChilds(moreRoot);
				}
			});

			Window dialogWindow = dialog.getWindow();

			WindowManager m = getActivity().getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用

			// The background layout gets the display size as its minimum, so a tap anywhere
			// outside the action rows reaches its dismiss listener.
			moreRoot.findViewById(R.id.lay_more_action).setMinimumHeight(d.getHeight());
			moreRoot.findViewById(R.id.lay_more_action).setMinimumWidth(d.getWidth());

			initView(dialog, moreRoot);

			dialog.setContentView(moreRoot);

			dialog.setCanceledOnTouchOutside(false);

			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			p.width = d.getWidth(); // 宽度设置为屏幕
			p.height = d.getHeight(); // 高度设置为屏幕
			dialogWindow.setAttributes(p);

			dialog.show();

		}

		View owner;
		View ownerCancel;
		View delete;
		View replaceMent1;
		View replaceMent2;
		View block;
		View inform;
		View open;
		View close;
		String mainUserId;

		LinearLayout laySecond;

		/**
		 * Binds the action views and their handlers, then shows or hides each action from the
		 * current flags. It counts the actions shown in the second row so filler views keep that
		 * row's layout.
		 */
		private void initView(final Dialog dialog, final View moreRoot) {
			owner = moreRoot.findViewById(R.id.lay_owner);
			ownerCancel = moreRoot.findViewById(R.id.lay_owner_cancel);
			delete = moreRoot.findViewById(R.id.lay_delete);
			replaceMent1 = moreRoot.findViewById(R.id.lay_replacement_1);
			replaceMent2 = moreRoot.findViewById(R.id.lay_replacement_2);
			block = moreRoot.findViewById(R.id.lay_block);
			inform = moreRoot.findViewById(R.id.lay_inform);
			open = moreRoot.findViewById(R.id.lay_open);
			close = moreRoot.findViewById(R.id.lay_close);
			laySecond = (LinearLayout) moreRoot.findViewById(R.id.lay_article_more);

			owner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					isOwner = true;
					// Copies the flag to the activity so the header reverse buttons reload with
					// the same owner filter.
					resetOwner(isOwner);
					reload(isOwner, isReverse, 0);

					owner.setVisibility(View.GONE);
					ownerCancel.setVisibility(View.VISIBLE);

					dialog.dismiss();
				}
			});

			ownerCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isOwner = false;
					resetOwner(isOwner);
					reload(isOwner, isReverse, 0);

					owner.setVisibility(View.VISIBLE);
					ownerCancel.setVisibility(View.GONE);
					dialog.dismiss();
				}
			});

			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes by item id. A code of 0 sets deleted and closes the screen, so
					// finish() returns result 2; any other code shows the server message.
					deleteArticle(article.getItemId(), article.getTitle(), new ActionTask.ActionCallback() {

						@Override
						public void onBegin() {
							findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
						}

						@Override
						public void handle(Exception e, ActionMessage message) {
							findViewById(R.id.progress_bar).setVisibility(View.GONE);
							if (e == null && message != null) {
								if (message.getCode() != 0) {
									Notice.notice(getActivity(), message.getMessage());
								} else {
									deleted = true;
									Notice.notice(getActivity(), "删除成功");
									finish();
								}
							} else {
								Notice.noticeException(getActivity(), e);
							}

						}
					});

					dialog.dismiss();
				}
			});

			block.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Blocks the article creator. Success requires no exception, a message and
					// code 0; anything else shows the failure notice.
					new AuthBlockList(zhiyueModel).blockAuth(mainUserId, new AuthBlockList.CommitCallback() {

						@Override
						public void handle(AuthBlockList.CommitResult result) {
							if (result.e == null && result.message != null && result.message.getCode() == 0) {
								Notice.notice(getActivity(), "屏蔽成功。你不会再看到该作者的帖子。");
							} else {
								Notice.notice(getActivity(), "屏蔽失败。请稍后重试。");
							}
						}
					});
					dialog.dismiss();
				}
			});

			// Opens the report screen for this article's item id with type 3.
			inform.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InformActivity.start(getActivity(), getArticle().getItemId(), 3);
					dialog.dismiss();
				}
			});

			open.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reopens the trade. A null result always returns early, and without an
					// exception a result that is still closed returns early too. On success the
					// buttons swap, the sold-out label hides, and curAtom gets an article rebuilt
					// from the response.
					new TradeForum(zhiyueModel).tradeArticle(getArticle(), false, new GenericAsyncTask.Callback<ArticleBvo>() {

						@Override
						public void onBegin() {
							findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
						}

						@Override
						public void handle(Exception e, ArticleBvo result, int code) {
							findViewById(R.id.progress_bar).setVisibility(View.GONE);
							if (e != null) {
								Notice.noticeException(getActivity(), e);
							} else if (result == null || result.isTradeClosed()) {
								notice(R.string.error_unknown);
								return;
							}
							if (result == null) {
								return;
							}

							open.setVisibility(View.GONE);
							close.setVisibility(View.VISIBLE);
							articleViewItem.findViewById(R.id.text_sell_out).setVisibility(View.GONE);
							article.setClosed(result.getClosed());

							notice(R.string.forum_trade_opened);
							// Makes finish() return result 2, and the next time the dialog is
							// built it offers closing.
							sellStateChanged = true;
							sellState = SellStateType.OPENED;

							// If the rebuild fails, the views keep the previous article, while the
							// button swap and the flags above stay as set.
							try {
								Article newArticle = ArticleBuilder.make(result, null, zhiyueApplication.getHtmlParserImpl(), zhiyueModel.getMaxArticleImageWidth());
								curAtom.setArticle(newArticle);
								articleView.setData(newArticle, newArticle.getContent());
							} catch (Exception e1) {

							}

						}
					});

					dialog.dismiss();
				}
			});

			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The mirror of open: it needs a result that is now closed, then shows the
					// sold-out label and sets the state to CLOSED.
					new TradeForum(zhiyueModel).tradeArticle(getArticle(), true, new GenericAsyncTask.Callback<ArticleBvo>() {

						@Override
						public void onBegin() {
							findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
						}

						@Override
						public void handle(Exception e, ArticleBvo result, int code) {
							findViewById(R.id.progress_bar).setVisibility(View.GONE);
							if (e != null) {
								Notice.noticeException(getActivity(), e);
							} else if (result == null || !result.isTradeClosed()) {
								notice(R.string.error_unknown);
								return;
							}
							if (result == null) {
								return;
							}

							close.setVisibility(View.GONE);
							open.setVisibility(View.VISIBLE);
							articleViewItem.findViewById(R.id.text_sell_out).setVisibility(View.VISIBLE);
							article.setClosed(result.getClosed());
							notice(R.string.forum_trade_closed);
							sellStateChanged = true;
							sellState = SellStateType.CLOSED;

							try {
								Article newArticle = ArticleBuilder.make(result, null, zhiyueApplication.getHtmlParserImpl(), zhiyueModel.getMaxArticleImageWidth());
								curAtom.setArticle(newArticle);
								articleView.setData(newArticle, newArticle.getContent());
							} catch (Exception e1) {

							}
						}
					});

					dialog.dismiss();
				}
			});

			// Counts the visible actions in the second row: delete is 1, block and inform are 2,
			// and an open or close button is 1.
			int lineSecond = 0;

			if (canDelete) {
				delete.setVisibility(View.VISIBLE);
				++lineSecond;
			} else {
				delete.setVisibility(View.GONE);
			}

			if (isOwner) {
				owner.setVisibility(View.GONE);
				ownerCancel.setVisibility(View.VISIBLE);
			} else {
				owner.setVisibility(View.VISIBLE);
				ownerCancel.setVisibility(View.GONE);
			}

			if (canBlockOrInform) {
				block.setVisibility(View.VISIBLE);
				inform.setVisibility(View.VISIBLE);
				lineSecond += 2;
			} else {
				block.setVisibility(View.GONE);
				inform.setVisibility(View.GONE);
			}

			switch (sellState) {
			case CAN_NOT_OPERATE:
				open.setVisibility(View.GONE);
				close.setVisibility(View.GONE);
				break;
			case OPENED:
				open.setVisibility(View.GONE);
				close.setVisibility(View.VISIBLE);
				++lineSecond;
				break;
			case CLOSED:
				open.setVisibility(View.VISIBLE);
				close.setVisibility(View.GONE);

				++lineSecond;
				break;
			}

			// Filler views pad a short second row. A count of 2 shows one filler, a count of 1
			// shows two, and 3 or more shows none. For example, a non-owner viewer with no trade
			// rights counts 2 and gets one filler.
			if (lineSecond >= 3) {
				replaceMent1.setVisibility(View.GONE);
				replaceMent2.setVisibility(View.GONE);
			} else if (lineSecond == 2) {
				replaceMent1.setVisibility(View.VISIBLE);
				replaceMent2.setVisibility(View.GONE);
			} else if (lineSecond == 1) {
				replaceMent1.setVisibility(View.VISIBLE);
				replaceMent2.setVisibility(View.VISIBLE);
			}

			// With no action in the second row, the whole row is hidden.
			if (lineSecond == 0) {
				laySecond.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * CAN_NOT_OPERATE hides both trade buttons; OPENED offers closing and CLOSED offers reopening.
	 */
	public enum SellStateType {
		CAN_NOT_OPERATE, OPENED, CLOSED,
	}

	/**
	 * Set by onReply for category 7 articles; it stops the password bar from resetting the reply
	 * target to the default.
	 */
	boolean isReply = false;
}
