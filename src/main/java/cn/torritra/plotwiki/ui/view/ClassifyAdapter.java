/*
 * Shows one centred TextView for each Provinces item, with getName as the text, as the first list
 * of site selection. getItem returns Provinces, so callers need no cast. A row is built only when
 * no convertView is given; otherwise it is reused.
 */
package cn.torritra.plotwiki.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torritra.plotwiki.domain.neighborhood.home.Provinces;

import java.util.List;

/**
 * 站点选择的一级列表（省份），每行一个名称
 */
public class ClassifyAdapter extends BaseAdapter {
    private Context context;
    // 持有调用者的列表，调用者修改后notifyDataSetChanged即可
    private List<Provinces> list;

    public ClassifyAdapter(Context context, List<Provinces> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView never touch it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Provinces getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
            // 12dp of padding on every side, converted by density. At density 2 that is 24px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(0xff333333);
        } else {
            textView = (TextView) convertView;
        }
        // The name is set on every call, so a recycled row shows its new province.
        textView.setText(list.get(position).getName());
        return textView;
    }
}
