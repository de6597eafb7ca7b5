package cn.torritra.plotwiki;

/**
 * 修改密码（旧版入口），即ui.activity.user.ChangePwdActivity
 */
public class ChangePwdActivity extends cn.torritra.plotwiki.ui.activity.user.ChangePwdActivity {
}
