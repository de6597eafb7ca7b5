/*
 * Displays the full text of a system notice, passed as the "content" extra, under a fixed header
 * title.
 */
package cn.torritra.plotwiki.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;

public class SystemNoticeDetialActivity extends BaseActivity {

	private TextView contentdetial;
	String content = "";
	private HeaderBar headerbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cotentdetial);
		contentdetial = (TextView) findViewById(R.id.tv_contentdetial);
		// If started without the extra, this is null and the TextView shows nothing.
		content = getIntent().getStringExtra("content");
		contentdetial.setText(content);

		headerbar = (HeaderBar) findViewById(R.id.contentdetialheader);
		headerbar.setTitle("系统通知");
	}

	/**
	 * Starter that packs the notice text into the "content" extra read by onCreate.
	 */
	public static void activityStart(Context context, String content) {
		Intent intent = new Intent(context, SystemNoticeDetialActivity.class);
		intent.putExtra("content", content);
		context.startActivity(intent);
	}
}
