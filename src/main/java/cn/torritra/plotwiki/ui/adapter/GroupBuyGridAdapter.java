/*
 * Shows group-buy items in a grid, each cell with a product image, name, new price and
 * struck-through original price. Cells come from item_grid_business_groupbuy and are cached in a
 * ViewHolder set as the view tag. Every bind reads the item at its position from the list handed
 * to the constructor, which replaces the initial empty list.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.groupbuy.GroupBuyItem;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<GroupBuyItem> mData = new ArrayList<GroupBuyItem>();

    public GroupBuyGridAdapter(Context context, List<GroupBuyItem> list) {
        inflater = LayoutInflater.from(context);
        // Stored by reference, not copied, so count and items come straight from the caller's
        // list.
        mData = list;
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_grid_business_groupbuy, null);
            holder = new ViewHolder();
            holder.productimg = (ImageView) view.findViewById(R.id.iv_groupbuy_image);
            holder.productname = (TextView) view.findViewById(R.id.tv_groupbuy_name);
            holder.groupbuy_newprice = (TextView) view.findViewById(R.id.tv_groupbuy_newprice);
            holder.groupbuy_originprice = (TextView) view.findViewById(R.id.tv_groupbuy_originprice);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every field is set on each bind, so recycled cells show no stale values. Prices become
        // text by string concatenation, so they appear in plain string form with no currency sign.
        ImageUtils.displayImage(mData.get(i).getUrl(), holder.productimg);
        holder.productname.setText(mData.get(i).getName());
        holder.groupbuy_newprice.setText("" + mData.get(i).getNew_price());
        holder.groupbuy_originprice
                .setText("" + mData.get(i).getOld_price());
        // Strike-through is added to the paint's other flags. It runs on every bind, so recycled
        // views keep it.
        holder.groupbuy_originprice.getPaint().setFlags(
                holder.groupbuy_originprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return view;
    }

    /**
     * Cached child views, so findViewById runs only when a cell is first inflated.
     */
    class ViewHolder {
        TextView productname, groupbuy_newprice, groupbuy_originprice;
        ImageView productimg;
    }
}
