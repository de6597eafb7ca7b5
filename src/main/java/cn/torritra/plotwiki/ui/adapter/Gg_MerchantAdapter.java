/*
 * Fills a grid of merchant cells from BusinessListEntity items, each showing a square logo and the
 * business name. getCount pads or caps the grid, getItem returns null for any position past the
 * list, and getView turns those positions into blank cells. The logo size is computed once in the
 * constructor and applied when a cell is inflated.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.neighborhood.home.BusinessListEntity;
import cn.torritra.plotwiki.utils.DisplayUtil;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.List;

public class Gg_MerchantAdapter extends BaseAdapter {

    List<BusinessListEntity> businessList;
    private LayoutInflater inflater;
    private Context context;
    private LinearLayout.LayoutParams imageParams;

    public Gg_MerchantAdapter(Context context, List<BusinessListEntity> businessList) {
        this.inflater = LayoutInflater.from(context);
        this.businessList = businessList;
        this.context = context;
        // A third of MyApplication.width after subtracting 30 passed through dip2px: e.g. width
        // 1080 minus 90 gives 990, so each logo is 330 by 330.
        int imgWidth = (MyApplication.width - DisplayUtil.dip2px(MyApplication.getInstance(), 30)) / 3;
        imageParams =  new LinearLayout.LayoutParams(imgWidth,imgWidth);
    }

    @Override
    public int getCount() {
        // 超过3项时固定显示6格，多出的格子为空
        int count = businessList.size()>3?6:businessList.size();
        // Examples: 2 items give 2 cells, 5 give 6 with the last cell blank, and 10 give 6, so
        // items past index 5 are never shown.
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        // Covers both the empty list and the padding positions, returning null instead of letting
        // List.get throw.
        if (businessList.size()!=0&&position < businessList.size()){
            object = businessList.get(position);
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null ){
            holder = new Holder();
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.item_home_neighborhood, null);
            holder.iv_home_icon = (ImageView) convertView.findViewById(R.id.iv_home_icon);
            // Size is set only at inflation; recycled cells already carry it.
            holder.iv_home_icon.setLayoutParams(imageParams);
            holder.tv_home_name = (TextView) convertView.findViewById(R.id.tv_home_name);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        Object object = getItem(position);
        if (object!= null){
            BusinessListEntity entity = (BusinessListEntity) object;
            ImageUtils.displayImage(entity.getLogo(),holder.iv_home_icon, ImageUtils.COMPRESS.LQUALITY,70);
            holder.tv_home_name.setText(entity.getBusiness_name());
        } else {
            // Blank cells are cleared explicitly so a recycled cell does not keep a previous
            // merchant's logo and name.
            holder.iv_home_icon.setImageDrawable(null);
            holder.tv_home_name.setText("");
        }
        return convertView;
    }

    private class Holder{
        ImageView iv_home_icon;
        TextView tv_home_name;
    }
}
