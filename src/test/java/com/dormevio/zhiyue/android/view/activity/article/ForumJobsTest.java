package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForumJobsTest extends ForumTest {
	void click(int id) {
		activity.findViewById(id).performClick();
	}

	void more(int id) {
		click(R.id.header_more);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	void clickItem(int index) {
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

	boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	void type(String text) {
		click(R.id.false_text);
		activity.commentInputViewController.setCommentContent(text);
	}

	@Test
	public void readsPagesNewestFirstAndAuthorOnly() throws Exception {
		signIn("u2");
		for (int i = 1; i <= 25; i++) {
			app.getZhiyueModel().getApi().post(ActionMessage.class, "comment", "id", "2", "text", "p" + i);
		}
		open(article("2"), false);
		waitFor(() -> posts() == 20);
		ListView list = activity.findViewById(R.id.list);
		list.setSelection(list.getCount() - 2);
		waitFor(() -> posts() == 25);
		assertEquals("没有更多回复了", ((TextView) list.getAdapter().getView(26, null, list)).getText());
		click(R.id.header_btn_owner);
		waitFor(() -> post(0).getFloor() == 25);
		controller.pause().stop().destroy();
		waitFor(() -> new ZhiyueModel(app).getMyArticleReverseManager().isArticleReverse("2"));
		open(article("1"), false);
		more(R.id.lay_owner);
		waitFor(() -> posts() == 2 && post(0).getUser().getUserId().equals("u1"));
	}

	@Test
	public void keepsStateAcrossRecreation() throws Exception {
		signIn("u2");
		open(article("1"), false);
		more(R.id.lay_owner);
		click(R.id.header_btn_owner);
		waitFor(() -> posts() == 2 && post(0).getFloor() == 5);
		clickPost(0);
		clickItem(0);
		activity.commentInputViewController.setCommentContent("草稿");
		click(R.id.btn_gallery);
		shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("pic", ".jpg"))));
		activity = controller.recreate().get();
		assertEquals("草稿", text(R.id.text));
		assertEquals(1, activity.commentInputViewController.getImageInfos().size());
		assertEquals("回复 老王：", activity.commentInputViewController.getReplyMeta().getResevedText());
		waitFor(() -> posts() == 2 && post(0).getFloor() == 5);
	}
}
