/*
 * Opens a simple profile screen. start passes the avatar and the name as intent extras, and
 * onCreate shows the avatar at 160 by 160 pixels above the name, centered horizontally.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;

public class UserInfoActivityFactory {
	public static void start(Activity activity, String userId, String avatar, String name, boolean forResult) {
		activity.startActivity(new Intent(activity, UserInfoActivity.class).putExtra("avatar", avatar).putExtra("name", name));
	}

	public static class UserInfoActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView avatar = new ImageView(this);
			TextView name = new TextView(this);
			name.setText(getIntent().getStringExtra("name"));
			root.addView(avatar, 160, 160);
			root.addView(name);
			setContentView(root);
			// The avatar is loaded into its view after the layout is set, using the app's
			// user-avatar display options.
			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(getIntent().getStringExtra("avatar"), avatar, ImageLoaderZhiyue.getUserAvatarImageOptions());
		}
	}
}
