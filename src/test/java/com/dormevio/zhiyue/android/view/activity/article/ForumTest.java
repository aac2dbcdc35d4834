package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.ForumServer;
import stub.SignIn;

/** Starts the stub server and opens the forum screen the way a list screen does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTest {
	protected ZhiyueApplication app;
	protected ForumServer server;
	protected ActivityController<ArticleForumNewActivity> controller;
	protected ArticleForumNewActivity activity;

	@Before
	public void startServer() throws Exception {
		app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		server = ForumServer.start(Uri.parse(app.getString(R.string.base_url)).getPort());
	}

	protected void signIn(String userId) {
		SignIn.signIn(app, server.userJson(userId));
	}

	protected Article article(String id) throws Exception {
		ArticleBvo bvo = app.getZhiyueModel().getApi().get(ArticleBvo.class, "article", "id", id, "order", 1);
		return ArticleBuilder.make(bvo, null, app.getHtmlParserImpl(), app.getZhiyueModel().getMaxArticleImageWidth());
	}

	protected ArticleForumNewActivity open(Article article, boolean trade) {
		Intent intent = ArticleForumNewActivity.buildIntent(app, article.getItemId(), new CardMetaAtom(article));
		intent.putExtra(ArticleActivityFactory.INPUT_IS_TRADE, trade);
		controller = Robolectric.buildActivity(ArticleForumNewActivity.class, intent).setup();
		return activity = controller.get();
	}

	/** Idles the main looper until the condition holds, for ten seconds at most. */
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

	protected int posts() {
		return ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount() - 2;
	}
}
