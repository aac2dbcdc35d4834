/*
 * Report screen. start passes the reported item id and a type code as extras. The send button
 * posts the trimmed report text with them to the inform action. Success shows a toast and closes
 * the screen; an exception or a nonzero reply code shows its message and leaves the screen open.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;

public class InformActivity extends Activity {
	public static void start(Activity activity, String itemId, int type) {
		// type is read back in onCreate with a default of 0 when the extra is absent.
		activity.startActivity(new Intent(activity, InformActivity.class).putExtra("itemId", itemId).putExtra("type", type));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inform);
		findViewById(R.id.inform_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = ((TextView) findViewById(R.id.inform_text)).getText().toString().trim();
				// Blank input stops here with a toast, and nothing is sent.
				if (StringUtils.isBlank(text)) {
					Notice.notice(InformActivity.this, "请填写举报理由");
					return;
				}
				// The arguments after the callback are the action path followed by name, value
				// pairs.
				new ActionTask(((ZhiyueApplication) getApplication()).getZhiyueModel()).post(new ActionTask.ActionCallback() {
					@Override
					public void handle(Exception e, ActionMessage message) {
						// The exception is checked first, so message is read only when no
						// exception came back.
						if (e != null) {
							Notice.noticeException(InformActivity.this, e);
						} else if (message.getCode() != 0) {
							Notice.notice(InformActivity.this, message.getMessage());
						} else {
							Notice.notice(InformActivity.this, "举报成功");
							finish();
						}
					}
				}, "inform", "itemId", getIntent().getStringExtra("itemId"), "type", getIntent().getIntExtra("type", 0), "text", text);
			}
		});
	}
}
