/*
 * Fills a forum post header inside root with the name, date, level, avatar, a region line, a
 * tap-to-dial contact line, and a product group that is hidden when product is blank. setDataOwner
 * sets all of these at once; setRegion and setContact can also be called on their own to update
 * one line.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class ForumHeaderView {
	final View root;

	public ForumHeaderView(View root, CardMetaAtom atom) {
		this.root = root;
	}

	public void setDataOwner(Activity activity, ZhiyueModel zhiyueModel, String name, String avatar, String date, String region, String addr, int level,
			String product, String contact, LinearLayout groupProduct) {
		((TextView) root.findViewById(R.id.header_name)).setText(name);
		((TextView) root.findViewById(R.id.header_date)).setText(date);
		((TextView) root.findViewById(R.id.header_level)).setText(level > 0 ? "Lv" + level : "");
		ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(avatar, (ImageView) root.findViewById(R.id.header_avatar),
				ImageLoaderZhiyue.getUserAvatarImageOptions());
		setRegion(region, addr);
		setContact(activity, contact);
		((TextView) groupProduct.findViewById(R.id.text_product)).setText(product);
		groupProduct.setVisibility(StringUtils.isNotBlank(product) ? View.VISIBLE : View.GONE);
	}

	public void setRegion(String region, String addr) {
		// region is followed by one space, and trim removes it when addr is blank: region A with
		// blank addr gives "A " and then "A".
		String text = (StringUtils.isBlank(region) ? "" : region + " ") + (StringUtils.isBlank(addr) ? "" : addr);
		((TextView) root.findViewById(R.id.header_region)).setText(text.trim());
	}

	public void setContact(final Activity activity, final String contact) {
		TextView view = (TextView) root.findViewById(R.id.header_contact);
		// The view is hidden when contact is blank, but its text and dial listener are still set.
		view.setVisibility(StringUtils.isNotBlank(contact) ? View.VISIBLE : View.GONE);
		view.setText("联系电话：" + contact);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact)));
			}
		});
	}
}
