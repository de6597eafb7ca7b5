/*
 * Shows the group-buy user agreement in a WebView that loads the portal's gb/gpa page, placed in a
 * LinearLayout built in code instead of from an XML layout.
 */
package cn.torritra.plotwiki.ui.activity.services.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.torritra.plotwiki.config.Deployment;
import cn.torritra.plotwiki.ui.base.BaseActivity;

/**
 * 用户协议
 */
public class GroupProtocol extends BaseActivity {

	private static final String TAG = "GroupProtocol";
	private WebView wb;

	/**
	 * Opens this screen with an explicit Intent and no extras.
	 */
	public static void actionStart(Context context) {
		Intent i = new Intent();
		i.setClass(context, GroupProtocol.class);
		context.startActivity(i);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		wb = new WebView(this);
		WebSettings settings = wb.getSettings();
		settings.setSupportZoom(true);// 支持缩放
		settings.setBuiltInZoomControls(true);

		// The page opens at 250 percent scale; zoom is enabled above so the user can change it.
		wb.setInitialScale(250);

		wb.loadUrl(Deployment.PORTAL + "gb/gpa");
		ll.addView(wb);
		this.setContentView(ll);
	}
}
