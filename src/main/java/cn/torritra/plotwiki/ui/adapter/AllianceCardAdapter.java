/*
 * Grid adapter that shows at most DEFAULT_NUM (four) LeagueShop cards, each with a logo, business
 * name and notice. The constructor computes one square logo size for a two-column grid, and every
 * newly inflated row gets those layout params. Recycled rows reuse the Holder stored as the view's
 * tag.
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
import cn.torritra.plotwiki.domain.services.shopMail.LeagueShop;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

public class AllianceCardAdapter extends BaseAdapter {
    private static final int DEFAULT_NUM = 4;
    List<LeagueShop> allianceCardList;
    private LinearLayout.LayoutParams imageParams;

    public AllianceCardAdapter(List<LeagueShop> allianceCardList) {
        super();
        this.allianceCardList = allianceCardList;
        int numColumns = 2;
        // Screen width minus numColumns + 1 horizontal gaps, split over two columns. For a width
        // of 1080 and a spacing of 20 px: (1080 - 20 * 3) / 2 = 510. The dimension is cast to int
        // before it is multiplied.
        int image_w = (MyApplication.width - (int) MyApplication.getInstance()
                .getResources().getDimension(R.dimen.default_gridview_h_space)
                * (numColumns + 1))
                / numColumns;
        imageParams = new LinearLayout.LayoutParams(image_w, image_w);
    }

    @Override
    public int getCount() {
        // Caps the list at DEFAULT_NUM rows: a list of 6 shows 4, and a list of 3 shows 3.
        if (allianceCardList.size() <= DEFAULT_NUM) {
            return allianceCardList.size();
        } else {
            return DEFAULT_NUM;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for out-of-range positions rather than throwing, and getView then skips
        // binding.
        if (allianceCardList.size() != 0
                && position < allianceCardList.size()) {
            return allianceCardList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.item_shopmail_unify_merchant, null);

            holder.merchantLogo = (ImageView) convertView
                    .findViewById(R.id.merchant_logo);
            // Applied once at inflation; recycled views keep these square params.
            holder.merchantLogo.setLayoutParams(imageParams);
            holder.merchantName = (TextView) convertView
                    .findViewById(R.id.merchant_name);
            holder.cardDescribe = (TextView) convertView
                    .findViewById(R.id.card_describe);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Object obj = getItem(position);
        if (obj != null) {
            LeagueShop entity = (LeagueShop) obj;

            ImageUtils.displayImage(entity.getLogo(), holder.merchantLogo);

            holder.merchantName.setText(entity.getBusiness_name());
            holder.cardDescribe.setText(entity.getLeague_notice());
        }
        return convertView;
    }

    /**
     * View cache stored in each row's tag so getView skips findViewById on reuse.
     */
    private class Holder {
        ImageView merchantLogo;
        TextView merchantName;
        TextView cardDescribe;
    }
}
