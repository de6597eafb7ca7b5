/*
 * Shows the about screen: sharing to four channels after a confirmation, links to the website and
 * a microblog page, an email chooser, a manual update check, and a feedback entry that requires
 * login. onCreate inflates the layout and starts the Umeng automatic update check. It then wires
 * every clickable view to this activity as its one OnClickListener and fills the version label.
 * onClick dispatches on the clicked view's id. The share rows and the update row each build a
 * confirm dialog through DialogUtils and store it in mDialog, where the cancel callbacks find it.
 */
package cn.torritra.plotwiki.ui.activity.discovery;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.config.ApiUrls;
import cn.torritra.plotwiki.domain.user.UserLoginInfo;
import cn.torritra.plotwiki.ui.activity.user.FeedbackActivity;
import cn.torritra.plotwiki.ui.activity.user.LoginActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;
import cn.torritra.plotwiki.ui.view.HeaderBar;
import cn.torritra.plotwiki.utils.DialogUtils;
import cn.torritra.plotwiki.utils.ShareUtil;
import cn.torritra.plotwiki.utils.Tos;
import cn.torritra.plotwiki.utils.UpdateManager;

import com.umeng.update.UmengUpdateAgent;

/*
 * 发现-关于我们
 */

public class DiscoveryAboutUsActivity extends BaseActivity implements
		View.OnClickListener {


	// 关于我们
	private TextView llzgstitle, weibosina, email, weiboqq;

	// 头部分享按钮
	private HeaderBar headerBar;
	// 当前版本TextView
	private TextView tv_version;
	/**
	 * The six tappable rows; iniiView registers this activity as the click listener of each, so
	 * all taps arrive in onClick.
	 */
	private RelativeLayout discovery_vbo_button, discovery_friend_button,
			discovery_wechat_button, discovery_qzone_button,discovery_updata,discovery_feedback;

	/**
	 * Overwritten each time a share or update row is tapped; the cancel callbacks read this field
	 * when pressed, so they act on whichever dialog was built last.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.frg_discovery_aboutllzg);
		// 友盟自动版本更新功能
		UmengUpdateAgent.update(this);

		// Must run before setVersionInfo, which reads tv_version and would otherwise find it still
		// null.
		iniiView();
		setVersionInfo();

	}

	/**
	 * Looks up each clickable view by id and makes this activity its listener; a view looked up
	 * here without a listener would never reach onClick.
	 */
	private void iniiView() {
        discovery_vbo_button=(RelativeLayout)findViewById(R.id.about_weibo);
        discovery_vbo_button.setOnClickListener(this);
        discovery_friend_button=(RelativeLayout)findViewById(R.id.about_friend);
        discovery_friend_button.setOnClickListener(this);
        discovery_wechat_button=(RelativeLayout)findViewById(R.id.about_wechat);
        discovery_wechat_button.setOnClickListener(this);
        discovery_qzone_button=(RelativeLayout)findViewById(R.id.about_qzone_main);
        discovery_qzone_button.setOnClickListener(this);
        discovery_feedback=(RelativeLayout)findViewById(R.id.discovery_about_feedback);
        discovery_feedback.setOnClickListener(this);
        discovery_updata=(RelativeLayout)findViewById(R.id.discovery_about_updata);
        discovery_updata.setOnClickListener(this);


		// The text links sit beside the rows and are handled by the same switch in onClick.
		llzgstitle = (TextView) findViewById(R.id.tv_website);
		llzgstitle.setOnClickListener(this);
		weibosina = (TextView) findViewById(R.id.tv_weiboname1);
		weibosina.setOnClickListener(this);
		email = (TextView) findViewById(R.id.tv_emailaddress);
		email.setOnClickListener(this);

		// 头部分享按钮
		headerBar = (HeaderBar) findViewById(R.id.set_useraddress_header);
		headerBar.setTitle("关于我们"); // 设置标题
		headerBar.showShare();
		headerBar.setShareClickListener(this);

		tv_version = (TextView) findViewById(R.id.version_name);
	}

	@Override
	public void onClick(View v) {
		// Only the feedback branch uses this shared intent; the other branches build their own.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The four share cases are identical except for which static ShareUtil method the confirm
		// button calls.
		case R.id.about_friend:
			mDialog = DialogUtils.getDialog(this, "提示",
					"是否将我们的信息分享给您的朋友", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ShareUtil.shareFriend();
						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDialog.closeOptionsMenu();
						}
					}, null);
			mDialog.show();
			break;
		case R.id.about_qzone_main:
			mDialog = DialogUtils.getDialog(this, "提示",
					"是否将我们的信息分享给您的朋友", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ShareUtil.shareQZone();
						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDialog.closeOptionsMenu();
						}
					}, null);
			mDialog.show();
			break;
		case R.id.about_weibo:
			mDialog = DialogUtils.getDialog(this, "提示",
					"是否将我们的信息分享给您的朋友", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ShareUtil.shareWeibo();
						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDialog.closeOptionsMenu();
						}
					}, null);
			mDialog.show();
			break;
		case R.id.about_wechat:
			mDialog = DialogUtils.getDialog(this, "提示",
					"是否将我们的信息分享给您的朋友", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ShareUtil.shareChat();
						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDialog.closeOptionsMenu();
						}
					}, null);
			mDialog.show();
			break;
		// Web links use a generic VIEW intent, so the system picks the app that opens the page.
		case R.id.tv_website:
			Intent intent1 = new Intent("android.intent.action.VIEW",
					Uri.parse("http://www.neighbourhood-app.example"));
			startActivity(intent1);
			break;
		case R.id.tv_weiboname1:
			Intent intent2 = new Intent("android.intent.action.VIEW",
					Uri.parse("http://e.weibo.com/sample_account"));
			startActivity(intent2);
			break;
		case R.id.tv_weiboname2:
			Intent intent3 = new Intent("android.intent.action.VIEW",
					Uri.parse("http://t.qq.com/sample_account"));
			startActivity(intent3);
			break;
		case R.id.tv_emailaddress:
			// Sends a plain-text ACTION_SEND with the address from string resources as a
			// one-element EXTRA_EMAIL array; the chooser lets the user pick a client each time.
			Intent intent4 = new Intent(Intent.ACTION_SEND);
			intent4.setType("text/plain");
			String emailText = getString(R.string.emailaddress);
			intent4.putExtra(Intent.EXTRA_EMAIL, new String[]{emailText});
			startActivity(Intent.createChooser(intent4, "Choose Email Client"));
			break;
		case R.id.discovery_about_updata:
			mDialog = DialogUtils.getDialog(this, "手动更新", "是否更新成最新版本",
					 "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Builds the update manager on the version XML path under the image
							// server base and runs checkForUpdate with the flags false, true.
							UpdateManager um = new UpdateManager(DiscoveryAboutUsActivity.this, ApiUrls.IMAGE.IMAGESERVERJS + "/ufiles/m/version.xml");
							um.checkForUpdate(false, true);
						}
					},"取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDialog.closeOptionsMenu();
						}
					},null);
			mDialog.show();
			break;
		case R.id.discovery_about_feedback:
			// Without login, the login screen opens and a prompt is shown instead of feedback;
			// once logged in, the user has to tap the row again.
			if (!UserLoginInfo.isLoginState){
				LoginActivity.actionStart(this);
				Tos.loginFirst();
			} else {
				intent.setClass(DiscoveryAboutUsActivity.this,
						FeedbackActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.share:
			// Header share: passes a title, a body with the link embedded, the link itself and the
			// default image to ShareUtil, then shows every channel through shareAll.
			new ShareUtil(DiscoveryAboutUsActivity.this, null, "邻里中国分享",
					"我正在用“邻里中国”客户端，可以很方便的找到小区周边各种服务，还能和邻居们聊聊身边的新鲜事，挺有意思的，你也试试吧。\nhttp://www.neighbourhood-app.example/plugins/plotapp/",
					"http://www.neighbourhood-app.example/plugins/plotapp/",ShareUtil.defaultImageUrl
			).shareAll(getResources());
			break;
		}
	}

	// 得到当前版本
	public void setVersionInfo() {

		// Takes the text after the first underscore, e.g. "x_1.2.3" becomes "1.2.3" and the label
		// reads "v1.2.3"; without an underscore indexOf gives -1, so the whole name is kept.
		String s = UpdateManager.getVersionName(this);
		String s1 = s.substring(s.indexOf("_") + 1);
		String format = tv_version.getText().toString();
		format = String.format(format, s1);
		tv_version.setText("v" + s1);
	}

}// end class
