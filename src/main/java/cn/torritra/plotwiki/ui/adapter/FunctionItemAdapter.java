/*
 * Shows Category entries as grid cells one fifth of MyApplication.width wide, each with the
 * category's image and name from the item_classfy2 layout. getView reuses cells through a Holder
 * tag and hides the cell when the item is null. It also sets a shared static flag on
 * UserSelectedAddress when a category named 邻活动 is bound. Any exception while filling a cell is
 * printed and logged instead of propagating, so the rest of the grid still renders.
 */
package cn.torritra.plotwiki.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.R;
import cn.torritra.plotwiki.domain.services.shopMail.Category;
import cn.torritra.plotwiki.domain.user.UserSelectedAddress;
import cn.torritra.plotwiki.utils.ImageUtils;
import cn.torritra.plotwiki.utils.MyDebugUtils;

import java.util.List;

public class FunctionItemAdapter extends BaseAdapter {
    private static final String TAG = FunctionItemAdapter.class.getSimpleName();
    private List<Category> subseriesList;// 商品种类实体List
    private Context context;
    private AbsListView.LayoutParams itemParams;

    public FunctionItemAdapter(Context context,
                               List<Category> subseriesList) {
        this.subseriesList = subseriesList;
        this.context = context;
        // Integer division: with width 1080 each cell is 216 wide, and height follows the content.
        int width = MyApplication.width/5;
        itemParams =  new AbsListView.LayoutParams(width,AbsListView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getCount() {
        return subseriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return subseriesList.get(position) ;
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
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_classfy2, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.logoView = (ImageView) convertView.findViewById(R.id.logo);
            holder.backView = (ImageView) convertView.findViewById(R.id.back);
            holder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Category category = (Category) getItem(position);
        if (category != null) {
            try {
                String name = "";
                // The flag is only ever set to true here, and only when this row is actually
                // bound, so it reflects displayed categories, not the whole list. A null category
                // name throws into the catch below, skipping the image and name.
                if(category.getCategory_name().equals("邻活动")){
                    UserSelectedAddress.hasActivity = true;
                }
                name = category.getName();
                ImageUtils.displayImage(category.getImage(), holder.logoView);
                if (name != null) {
                    holder.nameView.setText(name);
                }

                convertView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                MyDebugUtils.e(TAG, e.toString());
            }

        } else {
            // Null items keep their slot in the grid but are not drawn.
            convertView.setVisibility(View.INVISIBLE);
        }

        // Applied on every bind so fresh and recycled cells both take the fifth-width size.
        convertView.setLayoutParams(itemParams);
        return convertView;
    }

    class Holder {
        TextView nameView;
        ImageView logoView;
        ImageView backView;
        View lineView;
    }

}
