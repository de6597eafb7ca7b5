/*
 * Grid adapter that draws one cell per button, loading the button's image and showing its name.
 * The list is held by the reference it is given, so edits made by the owning adapter appear after
 * notifyDataSetChanged.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.common.AppButtonCustom;
import cn.torritra.plotwiki.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class OrganizationChoicenessGridViewAdapter extends BaseAdapter {
    List<AppButtonCustom> appButtons = new ArrayList<AppButtonCustom>();
    Context context;

    public OrganizationChoicenessGridViewAdapter(Context context, List<AppButtonCustom> gplist) {
        super();
        appButtons = gplist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return appButtons.size();
    }

    @Override
    public Object getItem(int position) {
        return appButtons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 初始化每个对象的信息
        Holder holder;
        // New cells are inflated without a parent and their child views cached in a Holder set as
        // the tag; recycled cells take that Holder back instead of searching again.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.organization_menu_item, null);
            holder.backImage = (ImageView) convertView.findViewById(R.id.organization_choiceness_imgback);// 实例化图片控件的位置
            holder.buttonName = (TextView) convertView.findViewById(R.id.organization_choiceness_tv);// 实例化文字的位置
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AppButtonCustom appButtonCustom = (AppButtonCustom) getItem(position);
        // Image and name are rebound on every call, so a recycled cell shows the button at this
        // position.
        ImageUtils.displayImage(appButtonCustom.getImage(), holder.backImage);
        holder.buttonName.setText(appButtonCustom.getName());// 设置按钮名称
        return convertView;
    }

    /**
     * 用于维护view信息的类
     */
    static class Holder {
        ImageView backImage;
        TextView buttonName;
    }
}
