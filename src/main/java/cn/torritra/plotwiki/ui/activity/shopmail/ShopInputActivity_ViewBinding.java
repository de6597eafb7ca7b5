/*
 * Binds twelve views of a ShopInputActivity, found by id in a source view, into the target's
 * fields, and sets those fields back to null on unbind.
 */
package cn.torritra.plotwiki.ui.activity.shopmail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.torritra.plotwiki.R;

public class ShopInputActivity_ViewBinding<T extends ShopInputActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup uses findRequiredViewAsType, so a layout lacking one of these ids fails here
   * instead of leaving a null field. headerIvReturn gets the same view that initView also looks up
   * by id into iv_return.
   */
  public ShopInputActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.scanQRlayout = Utils.findRequiredViewAsType(source, R.id.scanQRlayout, "field 'scanQRlayout'", RelativeLayout.class);
    target.headerIvReturn = Utils.findRequiredViewAsType(source, R.id.header_iv_return, "field 'headerIvReturn'", ImageView.class);
    target.shopInputinfoTitleTv = Utils.findRequiredViewAsType(source, R.id.shop_inputinfo_title_tv, "field 'shopInputinfoTitleTv'", TextView.class);
    target.shopInputinfoSaveTv = Utils.findRequiredViewAsType(source, R.id.shop_inputinfo_save_tv, "field 'shopInputinfoSaveTv'", TextView.class);
    target.shopInputinfoBannerIv = Utils.findRequiredViewAsType(source, R.id.shop_inputinfo_banner_iv, "field 'shopInputinfoBannerIv'", ImageView.class);
    target.shopInputinfoBannerLl = Utils.findRequiredViewAsType(source, R.id.shop_inputinfo_banner_ll, "field 'shopInputinfoBannerLl'", RelativeLayout.class);
    target.shopInputinfoNameEt = Utils.findRequiredViewAsType(source, R.id.shop_inputinfo_name_et, "field 'shopInputinfoNameEt'", EditText.class);
    target.shopInputinfoCategoryEt = Utils.findRequiredViewAsType(source, R.id.shop_inputinfo_category_tv, "field 'shopInputinfoCategoryEt'", TextView.class);
    target.shopInputinfoAddrEt = Utils.findRequiredViewAsType(source, R.id.shop_inputinfo__addr_et, "field 'shopInputinfoAddrEt'", EditText.class);
    target.shopInputinfoPhoneEt = Utils.findRequiredViewAsType(source, R.id.shop_inputinfo_phone_et, "field 'shopInputinfoPhoneEt'", EditText.class);
    target.shopInputinfoMaplocationIv = Utils.findRequiredViewAsType(source, R.id.shop_inputinfo_maplocation_iv, "field 'shopInputinfoMaplocationIv'", ImageView.class);
    target.shopInputinfoSubmitBtn = Utils.findRequiredViewAsType(source, R.id.shop_inputinfo_submit_btn, "field 'shopInputinfoSubmitBtn'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scanQRlayout = null;
    target.headerIvReturn = null;
    target.shopInputinfoTitleTv = null;
    target.shopInputinfoSaveTv = null;
    target.shopInputinfoBannerIv = null;
    target.shopInputinfoBannerLl = null;
    target.shopInputinfoNameEt = null;
    target.shopInputinfoCategoryEt = null;
    target.shopInputinfoAddrEt = null;
    target.shopInputinfoPhoneEt = null;
    target.shopInputinfoMaplocationIv = null;
    target.shopInputinfoSubmitBtn = null;

    // Dropping the reference releases the activity and marks this binding as cleared for the check
    // above.
    this.target = null;
  }
}
