/*
 * Opens a minimal browser screen. start passes the title and URL as intent extras, and onCreate
 * builds a vertical layout with a padded title above a WebView that loads that URL.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InternalBrowserFactory {
	public static void start(Activity activity, String title, String url, boolean share, boolean closeable, String from, boolean fromArticle) {
		activity.startActivity(new Intent(activity, InternalBrowserActivity.class).putExtra("title", title).putExtra("url", url));
	}

	public static class InternalBrowserActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(this);
			title.setPadding(16, 16, 16, 16);
			title.setText(getIntent().getStringExtra("title"));
			WebView webView = new WebView(this);
			// A plain WebViewClient keeps link navigation inside this WebView instead of handing
			// it to another app.
			webView.setWebViewClient(new WebViewClient());
			root.addView(title);
			// The WebView takes the full width and the space below the title.
			root.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			setContentView(root);
			webView.loadUrl(getIntent().getStringExtra("url"));
		}
	}
}
