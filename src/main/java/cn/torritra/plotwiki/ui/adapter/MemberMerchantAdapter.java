/*
 * Shows at most three VIP shops as logo-and-name cells. getCount caps the visible count at
 * DEFAULT_NUM, while getDataCount reports the full list size, so a caller can tell whether more
 * shops exist than are shown. A row is inflated only when convertView is null; otherwise it reuses
 * the Holder stored as its tag. Every logo gets the same square LayoutParams computed in the
 * constructor.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.VipShop;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

public class MemberMerchantAdapter extends BaseAdapter {
    private static final String TAG = MemberMerchantAdapter.class.getSimpleName();

    private List<VipShop> leaguebusiness;//会员特权商家集合

    private static final int DEFAULT_NUM = 3;//默认显示的数量

    private LinearLayout.LayoutParams imageParams;

    public MemberMerchantAdapter(List<VipShop> leaguebusiness) {
        this.leaguebusiness = leaguebusiness;
        // The cast applies to the dimension alone before the multiply by four; e.g. width 1080 and
        // unify_left of 30px give 1080 - 120 = 960, so each logo is 960 / 3 = 320px square.
        int s = MyApplication.width - (int) MyApplication.getInstance().getResources().getDimension(R.dimen.unify_left) * 4;
        int m = s / 3;
        imageParams = new LinearLayout.LayoutParams(m, m);
    }

    @Override
    public int getCount() {
        return leaguebusiness.size() > DEFAULT_NUM ? DEFAULT_NUM : leaguebusiness.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list or a position past the end; getView then skips binding
        // and leaves the row's previous logo and name in place.
        return leaguebusiness.size() == 0 || position >= leaguebusiness.size() ? null : leaguebusiness.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();

            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.item_shopmail_member_merchant, null);
            holder.merchantLogo = (ImageView) convertView.findViewById(R.id.merchant_logo);
            holder.merchantLogo.setLayoutParams(imageParams);
            holder.merchantName = (TextView) convertView.findViewById(R.id.merchant_name);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Object object = getItem(position);
        if (object != null) {
            VipShop shop = (VipShop) object;
            ImageUtils.displayImage(shop.getLogo(), holder.merchantLogo);
            holder.merchantName.setText(shop.getName());
        }
        return convertView;
    }

    private class Holder {
        ImageView merchantLogo;
        TextView merchantName;
    }

    public int getDataCount() {
        return leaguebusiness.size();
    }
}
