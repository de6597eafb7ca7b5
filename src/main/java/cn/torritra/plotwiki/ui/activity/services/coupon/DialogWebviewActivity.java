/*
 * Opens WebViewActivity on the selected site's currency shop page with a fixed title and extras,
 * then closes itself at once, so it never shows and Back returns to the screen that launched it.
 */
package cn.torritra.plotwiki.ui.activity.services.coupon;

import android.content.Intent;
import android.os.Bundle;

import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.ui.activity.other.WebViewActivity;
import cn.torritra.plotwiki.ui.base.BaseActivity;

public class DialogWebviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=new Intent();
        intent.setClass(this, WebViewActivity.class);
        intent.putExtra("url", UserSelectedAddress.siteurl+"/ucenter/currency_shop");
        intent.putExtra("title", "邻里币商城");
        intent.putExtra("jump",false);
        intent.putExtra("ref", "entry");
        startActivity(intent);
        finish();
    }
}
