/*
 * Robolectric tests that drive ArticleForumNewActivity against a local ForumServer, started before
 * each test on the port of the app's base_url. Each test signs in if needed and opens an article
 * with an intent built as the list screens build it. It then acts through view ids, dialogs and
 * started intents. waitFor lets background requests and main-looper work finish before the test
 * asserts on views, toasts or what the server stored. Subclasses reuse these helpers and the
 * activity and controller fields, which each open replaces.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.view.activity.InformActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ForumServer;
import stub.SignIn;

@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {
	protected ZhiyueApplication app;
	protected ForumServer server;
	protected ActivityController<ArticleForumNewActivity> controller;
	protected ArticleForumNewActivity activity;

	@Before
	public void startServer() throws Exception {
		app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		// ForumServer.start reseeds its state on every call, so each test begins from the same
		// users, articles and posts.
		server = ForumServer.start(Uri.parse(app.getString(R.string.base_url)).getPort());
	}

	protected void signIn(String userId) {
		SignIn.signIn(app, server.userJson(userId));
	}

	/**
	 * Fetches the article on the test thread with order 1, for which the server lists posts in
	 * ascending floor order. It then builds the same Article model the app uses, so a test can
	 * change it before opening.
	 */
	protected Article article(String id) throws Exception {
		ArticleBvo bvo = app.getZhiyueModel().getApi().get(ArticleBvo.class, "article", "id", id, "order", 1);
		return ArticleBuilder.make(bvo, null, app.getHtmlParserImpl(), app.getZhiyueModel().getMaxArticleImageWidth());
	}

	protected void open(String id, String... flags) throws Exception {
		open(article(id), flags);
	}

	/** Opens the screen the way a list screen does, with the given boolean extras set. */
	protected void open(Article article, String... flags) {
		Intent intent = ArticleForumNewActivity.buildIntent(app, article.getItemId(), new CardMetaAtom(article));
		for (String flag : flags) {
			intent.putExtra(flag, true);
		}
		// setup takes the activity through create, start and resume. The controller is kept so
		// tests can pause, destroy or recreate it.
		activity = (controller = Robolectric.buildActivity(ArticleForumNewActivity.class, intent).setup()).get();
	}

	/**
	 * Polls at most 500 times. Each round advances the paused main looper by 20 ms and sleeps 20
	 * ms of real time, so server and worker threads can run. That caps the wait near 10 s of real
	 * time, after which the final assertTrue fails the test.
	 */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The adapter also counts one row before the posts, which is why post and clickPost add 1, and
	 * one row after them. With 25 posts the count is 27, and row 26 is the trailing row read in
	 * readsPagesNewestFirstAndAuthorOnly.
	 */
	protected int posts() {
		return ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount() - 2;
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	void more(int id) {
		// Opens the header's more menu, then clicks the given entry in the dialog shown most
		// recently.
		click(R.id.header_more);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	void clickItem(int index) {
		// Clicks an entry of the latest list dialog, such as a post's menu or the share sheet.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(index);
	}

	ArticleComment post(int position) {
		return (ArticleComment) ((ListView) activity.findViewById(R.id.list)).getItemAtPosition(position + 1);
	}

	void clickPost(int position) {
		((ListView) activity.findViewById(R.id.list)).performItemClick(null, position + 1, 0);
	}

	Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The server appends every new post to posts, so the last entry is the reply or comment sent
	 * most recently.
	 */
	JsonNode last() {
		return server.posts.get(server.posts.size() - 1);
	}

	boolean toast(String text) {
		// Only the latest toast is compared, so a matching toast followed by a different one reads
		// false.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	void clickDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	void type(String text) {
		click(R.id.false_text);
		activity.commentInputViewController.setCommentContent(text);
	}

	@Test
	public void readsPagesNewestFirstAndAuthorOnly() throws Exception {
		signIn("u2");
		for (int i = 1; i <= 25; i++) {
			// The server serves comments in pages of 20, taking items page*20-20 up to page*20, so
			// 25 posts split into pages of 20 and 5.
			app.getZhiyueModel().getApi().post(ActionMessage.class, "comment", "id", "2", "text", "p" + i);
		}
		open("2");
		waitFor(() -> posts() == 20);
		ListView list = activity.findViewById(R.id.list);
		// With 20 posts the count is 22, so position 20 is the last post. Selecting it brings the
		// trailing row into view and triggers the next page.
		list.setSelection(list.getCount() - 2);
		waitFor(() -> posts() == 25);
		assertEquals("没有更多回复了", ((TextView) list.getAdapter().getView(26, null, list)).getText());
		click(R.id.header_btn_owner);
		waitFor(() -> post(0).getFloor() == 25);
		controller.pause().stop().destroy();
		waitFor(() -> new ZhiyueModel(app).getMyArticleReverseManager().isArticleReverse("2"));
		open("1");
		more(R.id.lay_owner);
		waitFor(() -> posts() == 2 && post(0).getUser().getUserId().equals("u1"));
	}

	@Test
	public void keepsStateAcrossRecreation() throws Exception {
		signIn("u2");
		open("1");
		more(R.id.lay_owner);
		click(R.id.header_btn_owner);
		waitFor(() -> posts() == 2 && post(0).getFloor() == 5);
		clickPost(0);
		clickItem(0);
		activity.commentInputViewController.setCommentContent("草稿");
		click(R.id.btn_gallery);
		// The result answers the intent the gallery button started and carries the URI of a real
		// temp file.
		shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("pic", ".jpg"))));
		activity = controller.recreate().get();
		assertEquals("草稿", text(R.id.text));
		assertEquals(1, activity.commentInputViewController.getImageInfos().size());
		assertEquals("回复 老王：", activity.commentInputViewController.getReplyMeta().getResevedText());
		waitFor(() -> posts() == 2 && post(0).getFloor() == 5);
	}

	@Test
	public void opensPost() throws Exception {
		assertNull(ArticleForumNewActivity.buildIntent(app, " ", null));
		Robolectric.buildActivity(ArticleForumNewActivity.class, new Intent()).setup().pause();
		assertTrue(toast("帖子数据错误"));
		open("1");
		assertEquals("周末去哪儿喝茶？", text(R.id.article_title_field));
		assertEquals("老王杭州 西湖区文三路手工茶叶1", text(R.id.header_name) + text(R.id.header_region) + text(R.id.text_product) + text(R.id.count_article_like));
		assertEquals("5条回复", text(R.id.text_count_comment));
		waitFor(() -> posts() == 5);
		Article article = article("1");
		article.setContent("");
		open(article);
		waitFor(() -> !activity.getArticle().isContentEmpty());
	}

	@Test
	public void likesAndUnlikes() throws Exception {
		open("1");
		click(R.id.btn__to_like);
		waitFor(() -> toast("请先登录"));
		signIn("u1");
		click(R.id.btn__to_like);
		waitFor(() -> text(R.id.count_article_like).equals("2"));
		ImageView like = activity.findViewById(R.id.btn__to_like);
		assertEquals(R.drawable.icon_liked_article, shadowOf(like.getDrawable()).getCreatedFromResId());
		click(R.id.btn__to_like);
		waitFor(() -> text(R.id.count_article_like).equals("1"));
		assertEquals(R.drawable.icon_like_article, shadowOf(like.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void sharesBySheetAndBoundPlatform() throws Exception {
		signIn("u2");
		open("1");
		click(R.id.header_share);
		clickItem(0);
		assertTrue(started().getParcelableExtra(Intent.EXTRA_INTENT).toString().contains("SEND"));
		click(R.id.btn__to_share);
		clickItem(2);
		shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, null);
		waitFor(() -> server.records.toString().contains("\"platform\":\"2\""));
	}

	@Test
	public void commentsWithEmoticonImageAndVoice() throws Exception {
		open("1");
		click(R.id.false_text);
		click(R.id.send);
		assertTrue(toast("请输入回复内容"));
		type("你好");
		ViewGroup panel = (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.fragment_emoticon).getView();
		((GridView) panel.getChildAt(0)).performItemClick(null, 1, 0);
		((GridView) panel.getChildAt(0)).performItemClick(null, 0, 0);
		panel.getChildAt(1).performClick();
		assertEquals("你好😂", text(R.id.text));
		click(R.id.send);
		assertEquals(11, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertTrue(activity.findViewById(R.id.text_bind_hint).isShown());
		signIn("u2");
		shadowOf(activity).receiveResult(new Intent(SignIn.ACTION_LOGIN), 1, null);
		assertFalse(activity.findViewById(R.id.text_bind_hint).isShown());
		click(R.id.btn_camera);
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, photo);
		View record = activity.findViewById(R.id.lay_start_record);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		click(R.id.send);
		waitFor(() -> text(R.id.text_count_comment).equals("6条回复") && posts() == 6);
		JsonNode post = last();
		assertTrue(post.get("text").asText().equals("你好😂") && post.get("images").size() == 1 && post.has("voice"));
		activity.finish();
		assertEquals(5, shadowOf(activity).getResultCode());
	}

	@Test
	public void repliesAndDeletesOwnPost() throws Exception {
		signIn("u2");
		open("1");
		waitFor(() -> posts() == 5);
		clickPost(1);
		clickItem(0);
		assertEquals("回复 老王：", ((TextView) activity.findViewById(R.id.text)).getHint());
		activity.commentInputViewController.setCommentContent("同去");
		click(R.id.send);
		waitFor(() -> posts() == 6);
		assertEquals("c2", last().get("replyId").asText());
		clickPost(0);
		clickItem(1);
		waitFor(() -> posts() == 5 && text(R.id.text_count_comment).equals("5条回复"));
	}

	@Test
	public void replyTargetRules() throws Exception {
		open("1");
		CommentInputViewV2Controller input = activity.commentInputViewController;
		CommentInputViewController.ReplyMeta reply = new CommentInputViewController.ReplyMeta("回复 A：", "1", "c1");
		input.beginReplyMeta(reply);
		input.onCancelReplyComment();
		assertTrue(input.isDefaultReplayMeta());
		input.beginReplyMeta(reply);
		input.setCommentContent("x");
		input.onCancelReplyComment();
		assertEquals(reply, input.getReplyMeta());
		input.clearReplyComment();
		assertTrue(input.isDefaultReplayMeta() && text(R.id.text).isEmpty());
	}

	@Test
	public void moreActionsReachTheServer() throws Exception {
		signIn("u2");
		open("1");
		more(R.id.lay_block);
		more(R.id.lay_delete);
		clickDialog();
		waitFor(() -> toast("只有作者才能这样做") && server.records.size() == 1);
		more(R.id.lay_inform);
		ActivityController<InformActivity> inform = Robolectric.buildActivity(InformActivity.class, started()).setup();
		inform.get().findViewById(R.id.inform_send).performClick();
		assertTrue(toast("请填写举报理由"));
		((TextView) inform.get().findViewById(R.id.inform_text)).setText("广告");
		inform.get().findViewById(R.id.inform_send).performClick();
		waitFor(() -> inform.get().isFinishing() && server.records.toString().contains("广告"));
		signIn("u1");
		open("2", ArticleActivityFactory.INPUT_IS_TRADE);
		more(R.id.lay_close);
		waitFor(() -> activity.findViewById(R.id.text_sell_out).isShown());
		more(R.id.lay_delete);
		clickDialog();
		waitFor(() -> activity.isFinishing() && server.article("2") == null);
		assertEquals(2, shadowOf(activity).getResultCode());
	}

	@Test
	public void grabCountsDownThenWinsAndLoses() throws Exception {
		open("4");
		waitFor(() -> text(R.id.hour).equals("01") && text(R.id.min).equals("02"));
		signIn("u2");
		open("3");
		waitFor(() -> activity.article.getStatus() == 3);
		type("随便");
		click(R.id.send);
		waitFor(() -> posts() == 2);
		assertFalse(activity.findViewById(R.id.lay_grab_result).isShown());
		click(R.id.text);
		click(R.id.lay_grab_password);
		click(R.id.send);
		waitFor(() -> posts() == 3);
		assertEquals("恭喜你抢到了！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		GridView grid = activity.findViewById(R.id.grid_grab_result);
		assertEquals("小李", ((GrabWinnerMeta) grid.getAdapter().getItem(0)).getName());
	}

	@Test
	public void opensProfileLinkAndAd() throws Exception {
		Article article = article("1");
		open(article, ArticleActivityFactory.INPUT_NEED_AD);
		assertTrue(((ViewGroup) activity.findViewById(R.id.lay_ad_baidu)).getChildAt(0) instanceof AdView);
		click(R.id.lay_user_info);
		assertEquals("老王", started().getStringExtra("name"));
		click(R.id.text_link);
		assertEquals(article.getUrl(), started().getStringExtra("url"));
		click(R.id.header_contact);
		assertEquals("tel:0571-88886666", started().getDataString());
		click(R.id.back);
		assertTrue(activity.isFinishing());
	}
}
