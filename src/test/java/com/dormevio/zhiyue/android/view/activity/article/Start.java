/*
 * Runs the article screen once for viewing rather than as a check. It signs in when -Dsignin is
 * set and opens the article named by -Darticle (default 1), adding the trade flag when -Dtrade is
 * true. After letting the screen settle, it prints the web view's HTML with tags stripped, then
 * every shown TextView that has text, in tree order. Last, it saves a PNG of the window to
 * target/screen.png. The qualifiers give a tall 400 by 1400 dp window, and native graphics make
 * drawing produce real pixels.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The README's start: mvn test -Dtest=Start#start -Darticle=ID [-Dsignin=USER] [-Dtrade=true]. */
@Config(qualifiers = "w400dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ForumJobsTest {
	@Test
	public void start() throws Exception {
		if (System.getProperty("signin", "").length() > 0) {
			signIn(System.getProperty("signin"));
		}
		open(System.getProperty("article", "1"), Boolean.getBoolean("trade") ? ArticleActivityFactory.INPUT_IS_TRADE : "");
		int[] ticks = { 0 };
		// The condition first turns true on its 61st call, so waitFor runs 60 rounds, 1.2 s of
		// looper time, before the output is taken.
		waitFor(() -> ++ticks[0] > 60);
		View root = activity.getWindow().getDecorView();
		System.out.println("== 网页: " + shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", ""));
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
		System.out.println("== 截图: target/screen.png");
	}

	void print(View view) {
		// Hidden views are skipped with their whole subtree. A TextView with text is printed
		// without looking further, and any other ViewGroup is walked child by child.
		if (!view.isShown()) {
			return;
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("== " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
