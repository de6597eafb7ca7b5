/*
 * Copies the form views of JoinShopBaseInfoActivity into its fields by id when constructed, and
 * clears those fields again in unbind. Each lookup goes through findRequiredViewAsType; the quoted
 * string names the target field for that lookup. unbind can succeed only once: it sets target to
 * null, so a second call throws IllegalStateException.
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

public class JoinShopBaseInfoActivity_ViewBinding<T extends JoinShopBaseInfoActivity> implements Unbinder {
    protected T target;

    /**
     * source is the root view that every id is looked up in. iv_return is not bound here; the
     * activity sets it in initView with findViewById.
     */
    public JoinShopBaseInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.joinshopBaseinfoNameEt = Utils.findRequiredViewAsType(source, R.id.joinshop_baseinfo_name_et, "field 'joinshopBaseinfoNameEt'", EditText.class);
        target.joinshopBaseinfoPhoneEt = Utils.findRequiredViewAsType(source, R.id.joinshop_baseinfo_phone_et, "field 'joinshopBaseinfoPhoneEt'", EditText.class);
        target.joinshopBaseinfoSiteTv = Utils.findRequiredViewAsType(source, R.id.joinshop_baseinfo_site_et, "field 'joinshopBaseinfoSiteTv'", TextView.class);
        target.joinshopBaseinfoCategoryEt = Utils.findRequiredViewAsType(source, R.id.joinshop_baseinfo_category_et, "field 'joinshopBaseinfoCategoryEt'", TextView.class);
        target.joinshopBaseinfoAddressEt = Utils.findRequiredViewAsType(source, R.id.joinshop_baseinfo_address_et, "field 'joinshopBaseinfoAddressEt'", EditText.class);
        target.joinshopBaseinfoMaplocationIv = Utils.findRequiredViewAsType(source, R.id.joinshop_baseinfo_maplocation_iv, "field 'joinshopBaseinfoMaplocationIv'", ImageView.class);
        target.joinshopBaseinfoSubmitBtn = Utils.findRequiredViewAsType(source, R.id.joinshop_baseinfo_submit_btn, "field 'joinshopBaseinfoSubmitBtn'", Button.class);
        target.joinshopBaseinfoMapLl = Utils.findRequiredViewAsType(source, R.id.joinshop_baseinfo_map_ll, "field 'joinshopBaseinfoMapLl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // target is read into a local first, so the null check and the clearing below both work on
        // the same reference.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.joinshopBaseinfoNameEt = null;
        target.joinshopBaseinfoPhoneEt = null;
        target.joinshopBaseinfoSiteTv = null;
        target.joinshopBaseinfoCategoryEt = null;
        target.joinshopBaseinfoAddressEt = null;
        target.joinshopBaseinfoMaplocationIv = null;
        target.joinshopBaseinfoSubmitBtn = null;
        target.joinshopBaseinfoMapLl = null;

        // Dropping the reference lets the activity be collected, and it makes any later unbind
        // call fail at the null check.
        this.target = null;
    }
}
